/*
 * One service account as the server sends it; Account wraps one of these.
 */
package flipboard.model;

/**
 * An account the user holds with a service.
 */
public class UserService {

    public String service;
    public String userid;
    public String subscriptionLevel;
    public boolean subscribed;
    public boolean entitled;
}
