/*
 * Kept by FLAdManager until takeAd hands it out.
 */
package flipboard.service;

import flipboard.model.FeedItem;

/**
 * One ad: its text, null once the ad is withdrawn, and the item it leads to.
 */
public class FLAdManager$AdAsset {

    public String ad;
    public FeedItem item;
}
