/*
 * Stores the bug-report email list in UserState data and clears the state's unmodified flag, which
 * applyUserState checks. It reports a change even with no UserState, so pushStateChange continues
 * either way.
 */
package flipboard.service;

import java.util.List;

public class SetBugReportEmailsStateChanger implements User$StateChanger {
    final User user;
    final List emails;

    public SetBugReportEmailsStateChanger(User user, List emails) {
        this.user = user;
        this.emails = emails;
    }

    @Override
    public final boolean apply() {
        if (user.userState != null) {
            user.userState.state.data.emailsForBugReporting = emails;
            user.userState.state.unmodified = false;
        }
        return true;
    }
}
