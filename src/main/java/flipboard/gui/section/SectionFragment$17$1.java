/*
 * Main-thread step that runs after SectionFragment$17 builds pages. It adds each page to the flip
 * view at its list position, shifted by one from shiftIndex onward. Non-ad pages get the
 * fragment's scrubber. Every page gets the third-party flag and is prepared and laid out before it
 * is inserted.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.service.FLAdManager;
import flipboard.util.Log;

import java.util.List;

class SectionFragment$17$1 implements Runnable {
    final List pages;
    final SectionFragment$17 loader;

    SectionFragment$17$1(SectionFragment$17 parent, List pages)
    {
        loader = parent;
        this.pages = pages;
    }

    @Override
    public void run()
    {
        FlipTransitionViews flipViews = loader.fragment.getFlipTransitionViews();
        if (flipViews != null)
        {
            // pages from shiftIndex on are placed one position further
            int offset = 0;
            for (int i = 0; i < pages.size(); i++)
            {
                // Example: with shiftIndex 2 and three pages, the pages go to positions 0, 1 and
                // 3, so the existing page pushed to slot 2 by the first two inserts stays between
                // them.
                if (i == loader.shiftIndex)
                {
                    offset = 1;
                }
                SectionPage sectionpage = (SectionPage)pages.get(i);
                // Null entries are skipped, but i still advances, so later pages keep their
                // positions.
                if (sectionpage != null)
                {
                    if (!(sectionpage instanceof SectionAdPage))
                    {
                        sectionpage.setScrubber(loader.fragment.scrubber);
                    } else
                    {
                        Log log = FLAdManager.log;
                        Object args[] = new Object[1];
                        args[0] = Integer.valueOf(i);
                    }
                    sectionpage.setIsOpenedFromThirdParty(loader.fragment.openedFromThirdParty);
                    sectionpage.prepare();
                    sectionpage.layoutItems();
                    flipViews.addPage(i + offset, sectionpage);
                }
            }

        }
    }
}
