/*
 * Callback for the update fetch started when the section has no items. Whatever onResult receives,
 * it posts SectionFragment$15$1$1 to the main thread to show an error.
 */
package flipboard.gui.section;

import flipboard.util.Callback;

class SectionFragment$15$1 implements Callback<Object> {
    final SectionFragment$15 action;

    SectionFragment$15$1(SectionFragment$15 parent)
    {
        action = parent;
    }

    @Override
    public final void onResult(Object result)
    {
        action.fragment.flipboardManager.postOnMain(new SectionFragment$15$1$1(this));
    }
}
