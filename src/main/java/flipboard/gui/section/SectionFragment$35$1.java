package flipboard.gui.section;

import flipboard.activities.FeedActivity;

class SectionFragment$35$1 implements Runnable {
	final SectionFragment$35 parent;
	SectionFragment$35$1(SectionFragment$35 parent) {
		this.parent = parent;
	}
	/**
	 * Opens the section's header item. The activity must be a FeedActivity.
	 */
	@Override
	public void run() {
		((FeedActivity) parent.fragment.getActivity()).openItem(parent.fragment.section.headerItem);
	}
}
