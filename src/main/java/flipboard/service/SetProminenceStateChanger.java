/*
 * Writes the prominence override into UserState data and reports a change. With no UserState
 * nothing is written and pushStateChange is told nothing changed, so no sync starts.
 */
package flipboard.service;

/**
 * Changes the prominence in the user state.
 */
public class SetProminenceStateChanger implements User$StateChanger {
    final User user;
    final String prominence;

    public SetProminenceStateChanger(User user, String prominence) {
        this.user = user;
        this.prominence = prominence;
    }

    @Override
    public final boolean apply() {
        boolean changed;
        if (user.userState == null) {
            changed = false;
        } else {
            user.userState.state.data.prominenceOverrideType = prominence;
            changed = true;
        }
        return changed;
    }
}
