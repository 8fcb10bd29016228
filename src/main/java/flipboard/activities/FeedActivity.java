/*
 * Opens one section of the user in a SectionFragment. onCreate picks the section from the intent's
 * "sid" extra, or the user's cover section when there is none, and sets the title from it.
 * openItem shows an item full screen in a dialog holding the detail view. onUpdateFinished uses
 * the activity's Toaster to say that the section is up to date.
 */
package flipboard.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import flipboard.app.R;
import flipboard.gui.item.ImageDetailTabletView;
import flipboard.gui.section.SectionFragment;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Shows one section of the user, the one named by the intent or else the home feed, in a
 * SectionFragment; openItem shows an item in the detail view.
 */
public class FeedActivity extends FlipboardActivity implements SectionFragment.UpdateListener {

    /**
     * Shows short messages as toasts.
     */
    public static class Toaster {
        /**
         * The context the toasts are made with, fixed at construction.
         */
        private final Context context;

        Toaster(Context context) {
            this.context = context;
        }

        public void show(int duration, String text) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static final String EXTRA_SECTION_ID = "sid";

    public Section section;
    /**
     * Made with the activity as context; a toast only uses it when shown.
     */
    private final Toaster toaster = new Toaster(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(EXTRA_SECTION_ID);
        // With no extra this is the cover section; otherwise it is the section with that id.
        section = id == null ? FlipboardManager.instance.user.coverSection : FlipboardManager.instance.user.findSection(id);
        setTitle(section.tocSection.title);
        // A restored activity already gets its fragment back from the saved state, so the fragment
        // is added only on a first create; otherwise two fragments would stack in the content
        // view.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SectionFragment()).commit();
        }
    }

    public void openItem(FeedItem item) {
        // Inflated with no parent, because the dialog below becomes its container.
        ImageDetailTabletView detail = (ImageDetailTabletView) getLayoutInflater().inflate(R.layout.item_detail, null);
        detail.setItem(item);
        // The full-screen theme without a title bar lets the detail view cover the whole screen.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(detail);
        dialog.show();
    }

    public Toaster getToaster() {
        return toaster;
    }

    @Override
    public void onUpdateFinished() {
        toaster.show(Toast.LENGTH_SHORT, getString(R.string.section_up_to_date));
    }
}
