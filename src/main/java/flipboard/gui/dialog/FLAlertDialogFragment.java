/*
 * Builds an AlertDialog from fields set before it is shown. Each text comes from its string
 * resource when the id is non-zero, and from the plain title or message field otherwise. Each
 * button appears only if its label resource is set. Clicks go to the listener, if any, together
 * with this fragment.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An alert with a title, a message and up to two buttons, whose clicks go to the listener.
 */
public class FLAlertDialogFragment extends DialogFragment {

    /**
     * Hears which button closed the dialog.
     */
    public interface Listener {
        void onPositiveButtonClicked(FLAlertDialogFragment dialog);

        void onNegativeButtonClicked(FLAlertDialogFragment dialog);
    }

    public String title;
    public String message;
    public Listener listener;
    /**
     * Zero means unset, and the plain String field is used instead.
     */
    int titleRes;
    int messageRes;
    int positiveButtonRes;
    int negativeButtonRes;

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setMessageRes(int messageRes) {
        this.messageRes = messageRes;
    }

    public void setPositiveButtonRes(int positiveButtonRes) {
        this.positiveButtonRes = positiveButtonRes;
    }

    public void setNegativeButtonRes(int negativeButtonRes) {
        this.negativeButtonRes = negativeButtonRes;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // e.g. titleRes 0 with title "Hi" gives "Hi"; with both unset, setTitle gets null and the
        // dialog shows no title.
        builder.setTitle(titleRes != 0 ? getString(titleRes) : title);
        builder.setMessage(messageRes != 0 ? getString(messageRes) : message);
        // A button whose resource is zero is left out; with both zero the dialog has no buttons.
        if (positiveButtonRes != 0) {
            builder.setPositiveButton(positiveButtonRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is read at click time, so one set after the dialog is shown
                    // still hears the click; the button then closes the dialog on its own.
                    if (listener != null) {
                        listener.onPositiveButtonClicked(FLAlertDialogFragment.this);
                    }
                }
            });
        }
        if (negativeButtonRes != 0) {
            builder.setNegativeButton(negativeButtonRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegativeButtonClicked(FLAlertDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }
}
