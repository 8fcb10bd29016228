/*
 * Plain holder of three lists of first-run sections, with no logic.
 */
package flipboard.model;

import java.util.List;

public class ConfigFirstLaunch {

    public List<FirstRunSection> TopicPickerDefaultSections;
    public List<FirstRunSection> DefaultSections;
    public List<FirstRunSection> SectionsToChooseFrom;
}
