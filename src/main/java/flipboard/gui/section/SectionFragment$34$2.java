/*
 * Error step for the invite request. It dismisses the progress dialog and, only while the activity
 * exists and is running, shows an alert with the invite error message.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

class SectionFragment$34$2 implements Runnable {
	final SectionFragment$34 parent;
	SectionFragment$34$2(SectionFragment$34 parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		// The progress dialog is dismissed even when no alert can be shown.
		this.parent.progress.dismiss();
		FlipboardActivity activity = (FlipboardActivity)parent.fragment.getActivity();
		if(activity != null && activity.isRunning)
		{
			FLAlertDialogFragment dialog = new FLAlertDialogFragment();
			dialog.setMessageRes(R.string.invite_error_message);
			dialog.setPositiveButtonRes(R.string.ok);
			dialog.show(activity.getSupportFragmentManager(), "error");
		}
	}
}
