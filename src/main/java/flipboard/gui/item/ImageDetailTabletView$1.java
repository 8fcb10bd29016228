/*
 * Listener that, once the detail view's image is shown, sets the view's title as that image's
 * content description for screen readers.
 */
package flipboard.gui.item;

import android.graphics.Bitmap;

import flipboard.gui.FLImageView;

class ImageDetailTabletView$1 implements FLImageView.Listener {
    final ImageDetailTabletView view;

    ImageDetailTabletView$1(ImageDetailTabletView view) {
        this.view = view;
    }

    @Override
    public void onImageShown(FLImageView image, Bitmap bitmap) {
        // The shown image is described by the item's title.
        view.image.setContentDescription(view.title);
    }
}
