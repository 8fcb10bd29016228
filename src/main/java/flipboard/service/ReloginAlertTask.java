/*
 * Works in two stages as an AsyncTask. doInBackground resets the section on a worker thread,
 * skipping a null section. onPostExecute then runs on the UI thread and builds the relogin dialog.
 * The manager's reloginDialogShown flag lets only the first task that arrives with a service id
 * show it.
 */
package flipboard.service;

import android.os.AsyncTask;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.ConfigService;
import flipboard.util.Format;

/**
 * Resets the section off the UI thread, then shows a relogin dialog. service must be a service id
 * String.
 */
class ReloginAlertTask extends AsyncTask {
    final SectionObserver owner;
    final Section section;
    final Object service;

    ReloginAlertTask(SectionObserver sectionObserver, Section section, Object service) {
        this.owner = sectionObserver;
        this.section = section;
        this.service = service;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if (section != null) {
            section.reset();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        final FlipboardManager manager = owner.user.manager;
        String serviceId = (String) service;
        // The flag is set before the activity check. So when no active activity exists, the dialog
        // is skipped, and later tasks skip it too while the flag stays true.
        if (serviceId != null && !manager.reloginDialogShown) {
            final ConfigService configService = manager.getConfigService(serviceId);
            manager.reloginDialogShown = true;
            final FlipboardActivity activity = manager.currentActivity;
            if (activity != null && activity.isActive) {
                FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                // Both the title and the message name the service through the ConfigService looked
                // up for serviceId.
                fragment.title = Format.format(manager.appContext.getString(R.string.relogin_alert_message), configService.getName());
                fragment.message = Format.format(manager.appContext.getString(R.string.relogin_alert_retry_message), configService.getName());
                fragment.setNegativeButtonRes(R.string.ok_button);
                fragment.setPositiveButtonRes(R.string.relogin_button);
                // The positive button offers relogin and the negative one dismisses with OK.
                // ReloginListener gets the manager, the service id and the activity to act on the
                // choice.
                fragment.listener = new ReloginListener(manager, serviceId, activity);
                fragment.show(activity.getSupportFragmentManager(), "relogin");
            }
        }
    }
}
