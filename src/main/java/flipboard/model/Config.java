/*
 * Plain data holder with public fields and no logic; firstLaunch groups the first-run section
 * lists.
 */
package flipboard.model;

import java.util.List;

/**
 * The app's configuration, read from res/raw/config.json.
 */
public class Config {

    public List<String> TopicLocales;
    public List<String> TopicLanguageCodes;
    public List<String> TopicCountryCodes;
    public ConfigFirstLaunch firstLaunch;
    public List<ConfigService> services;
}
