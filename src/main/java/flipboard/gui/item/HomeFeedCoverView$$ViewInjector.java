/*
 * Binds the child views of a HomeFeedCoverView into its fields by resource id through a
 * ButterKnife Finder, and clears them again. inject must run after the layout has been inflated
 * into source, as HomeFeedCoverView.onFinishInflate does by inflating before it calls
 * ButterKnife.inject. reset nulls all eleven fields so the view drops its references to its
 * children.
 */
package flipboard.gui.item;

import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.AttributionSmall;

public class HomeFeedCoverView$$ViewInjector {
  public static void inject(Finder finder, final HomeFeedCoverView target, Object source) {
    // The first seven lookups are optional, so a layout without one of these ids leaves that field
    // null.
    target.primaryTitleView = (FLStaticTextView) finder.findOptionalView(source, R.id.primary_intro_text);
    target.secondaryTitleView = (FLStaticTextView) finder.findOptionalView(source, R.id.secondary_intro_text);
    target.primaryAttributionView = (AttributionSmall) finder.findOptionalView(source, R.id.primary_attribution_view);
    target.secondaryAttributionView = (AttributionSmall) finder.findOptionalView(source, R.id.secondary_attribution_view);
    target.divider = finder.findOptionalView(source, R.id.divider);
    target.primarySocialTextView = (FLTextView) finder.findOptionalView(source, R.id.primary_social_text);
    target.summaryView = (FLTextView) finder.findOptionalView(source, R.id.summary);
    // The last four lookups are required; the quoted field name goes into the finder's error when
    // the id is missing.
    target.largeItemTitleView = (FLTextView) finder.findRequiredView(source, R.id.large_item_title, "field 'largeItemTitleView'");
    target.largeItemImageView = (FLImageView) finder.findRequiredView(source, R.id.large_item_image, "field 'largeItemImageView'");
    target.logoImageView = (ImageView) finder.findRequiredView(source, R.id.logo, "field 'logoImageView'");
    target.largeItemAttributionView = (AttributionSmall) finder.findRequiredView(source, R.id.large_item_attribution, "field 'largeItemAttributionView'");
  }

  public static void reset(HomeFeedCoverView target) {
    target.primaryTitleView = null;
    target.secondaryTitleView = null;
    target.primaryAttributionView = null;
    target.secondaryAttributionView = null;
    target.divider = null;
    target.primarySocialTextView = null;
    target.summaryView = null;
    target.largeItemTitleView = null;
    target.largeItemImageView = null;
    target.logoImageView = null;
    target.largeItemAttributionView = null;
  }
}
