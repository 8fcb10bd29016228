/*
 * Shows an ad's text and sizes itself to the page. setAd's width and height replace any layout
 * params the view had.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.service.FLAdManager$AdAsset;

/**
 * A page-sized ad: its text on a plain panel.
 */
public class AdItemView extends TextView {

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAd(FLAdManager$AdAsset asset, int width, int height) {
        setText(asset.ad);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }
}
