package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;

/**
 * Failure path: dismisses progress, then shows an error dialog only while the activity exists and
 * is running.
 */
class SectionFragment$34$2 implements Runnable {
	final SectionFragment$34 parent;
	SectionFragment$34$2(SectionFragment$34 parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		this.parent.progress.dismiss();
		FlipboardActivity flipboardactivity = (FlipboardActivity)parent.fragment.getActivity();
		if(flipboardactivity != null && flipboardactivity.isRunning)
		{
			FLAlertDialogFragment flalertdialogfragment = new FLAlertDialogFragment();
			flalertdialogfragment.setMessageRes(R.string.invite_error_message);
			flalertdialogfragment.setPositiveButtonRes(R.string.ok);
			flalertdialogfragment.show(flipboardactivity.getSupportFragmentManager(), "error");
		}
	}
}
