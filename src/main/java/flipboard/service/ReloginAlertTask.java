package flipboard.service;

import android.os.AsyncTask;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.ConfigService;
import flipboard.util.Format;

/**
 * Resets the section off the UI thread, then shows a relogin dialog. message must be a service id
 * String.
 */
class ReloginAlertTask extends AsyncTask {
    final SectionObserver owner;
    final Section section;
    final Object message;

    ReloginAlertTask(SectionObserver sectionObserver, Section section, Object message) {
        this.owner = sectionObserver;
        this.section = section;
        this.message = message;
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
        final FlipboardManager fm = owner.user.manager;
        String service = (String) message;
        Object[] objects = { service, fm.reloginDialogShown };
        if (service != null && !fm.reloginDialogShown) {
            final ConfigService configService = fm.getConfigService(service);
            // The flag is set before the activity check, so if no activity is active, no dialog is
            // shown until the flag is cleared.
            fm.reloginDialogShown = true;
            final FlipboardActivity activity = fm.currentActivity;
            if (activity != null && activity.isActive) {
                FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                fragment.title = Format.format(fm.appContext.getString(R.string.relogin_alert_message), configService.getName());
                fragment.message = Format.format(fm.appContext.getString(R.string.relogin_alert_retry_message), configService.getName());
                fragment.setNegativeButton(R.string.ok_button);
                fragment.setPositiveButtonRes(R.string.relogin_button);
                fragment.listener = new ReloginListener(fm, service, activity);
                fragment.show(activity.getSupportFragmentManager(), "relogin");
            }
        }
    }
}
