/*
 * Action that receives a list of section items. A non-empty list is added to the fragment; an
 * empty one starts fetchUpdate with a callback that reports an error.
 */
package flipboard.gui.section;

import java.util.List;

import rx.functions.Action1;

class SectionFragment$15 implements Action1 {
    final SectionFragment fragment;
    
    SectionFragment$15(SectionFragment fragment) {
    	super();
        this.fragment = fragment;
    }

    @Override
    public void call(Object result)
    {
        List list = (List)result;
        if (!list.isEmpty())
        {
            fragment.addItems(list, true);
        } else
        {
            fragment.section.fetchUpdate(false, new SectionFragment$15$1(this), null);
        }
    }
}
