/*
 * Main-thread step that runs after an invite or share request returns. It dismisses the progress
 * dialog. For a contributor invite it sends the invite with the URL and, when the response has
 * one, its permalink, then submits an invite_contributor usage event. Otherwise it shares the URL
 * as a section item.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.usage.UsageEvent;
import flipboard.usage.UsageEvent$CommonEventData;
import flipboard.usage.UsageEvent$EventAction;
import flipboard.usage.UsageEvent$EventCategory;
import flipboard.util.SocialHelper;

class SectionFragment$34$1 implements Runnable {

    final FLObject response;
    final String url;
	final SectionFragment$34 parent;
	SectionFragment$34$1(SectionFragment$34 parent, FLObject response, String url) {
		this.parent = parent;
		this.response = response;
		this.url = url;
	}
	@Override
	public void run() {
		// The progress dialog is dismissed first on both paths, including when no activity is
		// found.
		this.parent.progress.dismiss();
		String permalink = null;
		if(this.parent.inviteContributor) {
			// A null response leaves permalink null, and the invite is still sent with the URL.
			if(this.response != null)
				permalink = this.response.getString("permalink");
			FlipboardActivity activity = (FlipboardActivity)parent.fragment.getActivity();
			// Without an activity no invite is sent.
			if(activity == null)
				return;
			SocialHelper.sendInvite(activity, parent.fragment.coverItem, url, permalink);
			UsageEvent usage = new UsageEvent(UsageEvent$EventAction.invite_contributor, UsageEvent$EventCategory.general);
			// The usage event carries the section's remote id, the URL and the section's partner
			// id.
			usage.set(UsageEvent$CommonEventData.section_id, parent.fragment.section.tocSection.remoteid).set(UsageEvent$CommonEventData.url, url).set(UsageEvent$CommonEventData.partner_id, parent.fragment.section.metaData.partnerId);
			usage.submit();
		} else {
			// The URL travels as the source URL of a FeedItem of type section for sharing.
			FeedItem item = new FeedItem();
			item.sourceURL = url;
			item.type = "section";
			FlipboardActivity activity = (FlipboardActivity)parent.fragment.getActivity();
			if(activity != null)
			{
				Section section = parent.fragment.section;
				activity.getString(R.string.action_invite);
				SocialHelper.shareItem(item, section, activity);
			}
		}
	}
}
