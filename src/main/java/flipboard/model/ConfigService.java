/*
 * Public fields only, plus a display name that falls back to id when name is null.
 */
package flipboard.model;

/**
 * A service the user can sign in to, from the configuration.
 */
public class ConfigService {

    public String id;
    public String name;
    public boolean fromServer;
    public boolean isSubscriptionService;

    public String getName() {
        return name != null ? name : id;
    }
}
