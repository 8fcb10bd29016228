/*
 * Runnable that builds a page for each group except the one at excludedIndex, then posts
 * SectionFragment$17$1 to the main thread to add the pages. Ordinary groups become pages through
 * the fragment's createPage. Ad groups become SectionAdPage objects holding an AdItemView inflated
 * and sized to the screen, and they are dropped when their asset has no ad. Nothing is built or
 * posted when the fragment has no activity.
 */
package flipboard.gui.section;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.item.AdItemView;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$17
    implements Runnable
{

    final List groups;
    /**
     * Index of the group to skip; a value outside the list skips none.
     */
    final int excludedIndex;
    /**
     * Handed to the main-thread step, where pages from this list index onward are placed one slot
     * later.
     */
    final int shiftIndex;
    final SectionFragment fragment;

    SectionFragment$17(SectionFragment fragment, List groups, int excludedIndex, int shiftIndex)
    {
        this.fragment = fragment;
        this.groups = groups;
        this.excludedIndex = excludedIndex;
        this.shiftIndex = shiftIndex;
    }

    @Override
    public void run()
    {
        ArrayList pages = new ArrayList(groups.size());
        FragmentActivity activity = fragment.getActivity();
        if (activity != null)
        {
            for (int i = 0; i < groups.size(); i++)
            {
                if (i != excludedIndex)
                {
                    Group group = (Group)groups.get(i);
                    if (!(group instanceof Group$AdGroup))
                    {
                        pages.add(fragment.createPage(activity, group));
                    } else
                    {
                        FLAdManager$AdAsset adAsset = ((Group$AdGroup)group).adAsset;
                        // An ad group with no loaded ad produces no page, so every later page
                        // moves up one list index.
                        if (adAsset.ad != null)
                        {
                            SectionAdPage adPage = new SectionAdPage(activity, group, fragment.section, adAsset.item);
                            AdItemView adView = (AdItemView)View.inflate(activity, R.layout.fl_section_flow_ad_view, null);
                            // The ad view gets the full screen width and height for its layout.
                            adView.setAd(adAsset, AndroidUtil.getScreenWidth(), AndroidUtil.getScreenHeight(activity));
                            adPage.setAdView(adView);
                            adPage.isAd = true;
                            pages.add(adPage);
                        }
                    }
                }
            }

            FlipboardManager.instance.postOnMain(new SectionFragment$17$1(this, pages));
        }
    }

}
