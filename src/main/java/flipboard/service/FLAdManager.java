/*
 * Keeps a single pending ad in a static field and logs under "ads"; takeAd empties the field as it
 * reads it.
 */
package flipboard.service;

import flipboard.util.Log;

/**
 * Stand-in for the ad service, which can't be had: it has no ads of its own. An ad a test hands it
 * in `ad` is shown once, after the page a section shows at its next page change.
 */
public class FLAdManager {

    public static final Log log = Log.getLog("ads");
    public static FLAdManager$AdAsset ad;

    /**
     * The ad handed in, once; null when there is none.
     */
    public static synchronized FLAdManager$AdAsset takeAd() {
        // The read and the clear happen under the class lock, so two takeAd calls never both get
        // the same ad.
        FLAdManager$AdAsset asset = ad;
        ad = null;
        return asset;
    }
}
