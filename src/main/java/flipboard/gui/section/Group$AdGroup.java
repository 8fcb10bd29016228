/*
 * A group with no item that carries the ad asset. It uses the page layout and is never a cover, so
 * its items list stays empty.
 */
package flipboard.gui.section;

import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.Section;

/**
 * A page for an ad.
 */
class Group$AdGroup extends Group {
    final FLAdManager$AdAsset adAsset;

    Group$AdGroup(Section section, FLAdManager$AdAsset asset)
    {
        super(section, SectionFragment.getPageLayout(), null, false);
        adAsset = asset;
    }
}
