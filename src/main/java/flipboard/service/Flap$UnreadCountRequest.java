/*
 * Asks the server for a service's unread count under the user's uid and passes the reply to the
 * callback.
 */
package flipboard.service;

/**
 * Fetches the user's unread count for a service.
 */
public class Flap$UnreadCountRequest {
    final User user;

    public Flap$UnreadCountRequest(FlipboardManager manager, User user) {
        this.user = user;
    }

    public void fetch(String service, UnreadCountCallback callback) {
        FlapClient.getInstance().unreadCount(user.uid, service, callback);
    }
}
