/*
 * Provides the social actions on an item: a card dialog, sharing and inviting through the system
 * share chooser, and flipping an item into one of the user's magazines. Sharing and inviting both
 * go through share, which builds a plain-text ACTION_SEND intent from a subject and a text.
 * flipItem builds a popup menu whose item ids are indices into the magazine list, sends the flip
 * through FlapClient, and reports the outcome in a toast.
 */
package flipboard.util;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.FlapCallback;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.usage.UsageEvent$FlipItemNavFrom;
import flipboard.usage.UsageEvent$SocialCardNavFrom;

import java.util.List;

public class SocialHelper {

    /**
     * Opens the item's social card: its title and who shared it from where.
     */
    public static void showSocialCard(FeedItem item, Section section, FlipboardActivity activity, UsageEvent$SocialCardNavFrom navFrom) {
        // The card has only an OK button and no listener, so closing it does nothing more.
        FLAlertDialogFragment card = new FLAlertDialogFragment();
        card.title = item.getStrippedTitle();
        card.message = ItemDisplayUtil.getAttribution(item);
        card.setPositiveButtonRes(R.string.ok_button);
        card.show(activity.getSupportFragmentManager(), "social_card");
    }

    /**
     * Asks someone, through a share intent, to contribute to the magazine at the permalink.
     */
    public static void sendInvite(FlipboardActivity activity, FeedItem item, String url, String permalink) {
        // The subject is the invite_contributors string, and the text is invite_text with the
        // permalink filled in.
        share(activity, activity.getString(R.string.invite_contributors), activity.getString(R.string.invite_text, permalink));
    }

    /**
     * Shares the item's link through a share intent, under its title or else the section's.
     */
    public static void shareItem(FeedItem item, Section section, FlipboardActivity activity) {
        // When the item has no title, the section's title is used; otherwise the stripped item
        // title is.
        share(activity, item.title != null ? item.getStrippedTitle() : section.tocSection.title, item.sourceURL);
    }

    private static void share(FlipboardActivity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        // The chooser, titled with share_item, asks each time instead of using a default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_item)));
    }

    /**
     * Lets the user pick one of their magazines in a popup at the item's view, then flips the item
     * into it; a toast tells how it went.
     */
    public static void flipItem(final FlipboardActivity activity, View view, Section section, final FeedItem item, UsageEvent$FlipItemNavFrom navFrom) {
        // The list is captured when the popup is built; the listener reads that same list, so each
        // menu id stays a valid index into it.
        final List<Magazine> magazines = FlipboardManager.instance.user.getAllMagazines();
        PopupMenu picker = new PopupMenu(activity, view);
        for (int i = 0; i < magazines.size(); i++) {
            // Both id and order are i, so entries show in list order; e.g. the third magazine gets
            // id 2.
            picker.getMenu().add(Menu.NONE, i, i, magazines.get(i).title);
        }
        picker.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                final Magazine magazine = magazines.get(menuItem.getItemId());
                // The toasts use activity, so the activity stays referenced until the reply
                // arrives.
                FlapClient.getInstance().flip(magazine.magazineTarget, item, new FlapCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Toast.makeText(activity, activity.getString(R.string.flip_done, magazine.title), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(activity, activity.getString(R.string.flip_error, message), Toast.LENGTH_SHORT).show();
                    }
                });
                // Returning true marks the click as handled.
                return true;
            }
        });
        // With no magazines, the popup has no entries.
        picker.show();
    }
}
