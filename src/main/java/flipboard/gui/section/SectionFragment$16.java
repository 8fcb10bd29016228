/*
 * Function that, when called, returns the fragment's current section items.
 */
package flipboard.gui.section;

import rx.functions.Func0;

class SectionFragment$16 implements Func0 {
    final SectionFragment fragment;

    SectionFragment$16(SectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public Object call()
    {
        return fragment.section.getItems();
    }
}
