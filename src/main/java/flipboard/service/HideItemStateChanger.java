/*
 * State change that adds an item's source URL to the hidden list in UserState. Only when that call
 * returns true does it post SectionFragment$ItemHidden on the user's bus. The same boolean tells
 * pushStateChange whether to go on and sync.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.gui.section.SectionFragment$ItemHidden;
import flipboard.model.FeedItem;

class HideItemStateChanger implements User$StateChanger {
    final User user;
    final String url;
    final FeedItem item;

    HideItemStateChanger(User user, String sourceURL, FeedItem item) {
        this.user = user;
        this.url = sourceURL;
        this.item = item;
    }

    @Override
    public final boolean apply() {
        boolean result = false;
        if (user.userState != null) {
            result = user.userState.addHiddenURL(url);
        }

        if (result) {
            // notify any fragments
            user.bus.post(new SectionFragment$ItemHidden(item, R.string.item_hidden_message));
        }
        return result;
    }
}
