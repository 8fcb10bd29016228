/*
 * Hands the push notification settings to UserState and reports a change. When the user has no
 * UserState it writes nothing and returns false, so pushStateChange stops without syncing.
 */
package flipboard.service;

import flipboard.model.FLObject;

class SetPushSettingsStateChanger implements User$StateChanger {
    final User user;
    final FLObject settings;

    SetPushSettingsStateChanger(User user, FLObject settings) {
        this.user = user;
        this.settings = settings;
    }

    @Override
    public final boolean apply() {
        boolean changed;
        if (user.userState == null) {
            changed = false;
        } else {
            user.userState.setPushNotificationSettings(settings);
            changed = true;
        }
        return changed;
    }
}
