/*
 * On success, reads the unreadCount field of the reply and stores it on the user's notifications
 * section.
 */
package flipboard.service;

import flipboard.model.FLObject;

/**
 * Puts the unread count the server replies into the notifications section.
 */
class UnreadCountCallback extends FlapCallback {
    final User user;

    UnreadCountCallback(User user) {
        this.user = user;
    }

    @Override
    public void onSuccess(Object result) {
        // Assumes the reply is an FLObject with a numeric unreadCount; going through Number
        // accepts any numeric type, and intValue truncates a fractional value.
        user.getNotificationsSection().unreadCount = ((Number) ((FLObject) result).get("unreadCount")).intValue();
    }

    /**
     * The count stays as it was.
     */
    @Override
    public void onFailure(String message) {
    }
}
