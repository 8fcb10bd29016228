/*
 * Fetches an Image from its URL in a background task, decodes it, and posts the bitmap to the main
 * thread. There show sets the bitmap, fades it in if fade is on, and tells the listener. align and
 * scaling together choose the ScaleType in updateScaleType, which each of their setters calls so
 * the view always matches them. Until the image arrives, a placeholder drawable of a given size
 * may be shown.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows an Image from its URL: it is fetched and decoded in the background and shown on the main
 * thread, cropped to fill the view or fitted inside it.
 */
public class FLImageView extends ImageView {

    /**
     * Hears that a loaded image is shown.
     */
    public interface Listener {
        void onImageShown(FLImageView view, Bitmap bitmap);
    }

    private FLImageView$Align align = FLImageView$Align.FILL;
    /**
     * Starts true, so a new view uses CENTER_CROP.
     */
    private boolean scaling = true;
    private boolean fade;
    private Listener listener;

    public FLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateScaleType();
    }

    public void setAlign(FLImageView$Align align) {
        this.align = align;
        updateScaleType();
    }

    /**
     * Without scaling the image is never drawn larger than its own size.
     */
    public void setScaling(boolean scaling) {
        this.scaling = scaling;
        updateScaleType();
    }

    private void updateScaleType() {
        if (align == FLImageView$Align.FIT) {
            // FIT with scaling grows or shrinks the image to fit; without scaling, CENTER_INSIDE
            // only shrinks it.
            setScaleType(scaling ? ScaleType.FIT_CENTER : ScaleType.CENTER_INSIDE);
        } else {
            // FILL with scaling crops the image to cover the view; without scaling, CENTER keeps
            // its own size and the bounds cut it.
            setScaleType(scaling ? ScaleType.CENTER_CROP : ScaleType.CENTER);
        }
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows a plain placeholder of the image's own size until the image arrives.
     */
    public void showPlaceholder(int width, int height) {
        ShapeDrawable placeholder = new ShapeDrawable();
        // The intrinsic size lets the view's scale type lay out the placeholder as it will lay out
        // the image.
        placeholder.setIntrinsicWidth(width);
        placeholder.setIntrinsicHeight(height);
        placeholder.getPaint().setColor(getResources().getColor(R.color.placeholder));
        setImageDrawable(placeholder);
    }

    /**
     * Shows the image once it has loaded; with no image (an item without one) nothing is loaded.
     */
    public void setImage(final Image image) {
        if (image == null) {
            return;
        }
        // The network read runs off the main thread, as Android requires for network calls.
        FlipboardManager.instance.runTask("FLImageView:load", new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream whether decoding works or fails.
                try (InputStream in = new URL(image.url).openStream()) {
                    // decodeStream returns null when the data is not an image; that null is still
                    // posted and shown.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be touched on the main thread, so the bitmap is handed over
                    // there.
                    FlipboardManager.instance.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            show(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // A failed load leaves on screen whatever was shown before, such as the
                    // placeholder.
                    Log.main.warning("cannot load image %s: %s", image.url, e);
                }
            }
        });
    }

    private void show(Bitmap bitmap) {
        setImageBitmap(bitmap);
        if (fade) {
            // Starts transparent and animates to opaque with the default duration.
            setAlpha(0f);
            animate().alpha(1f);
        }
        // Called after the bitmap is set, so the listener sees the view already showing it.
        if (listener != null) {
            listener.onImageShown(this, bitmap);
        }
    }
}
