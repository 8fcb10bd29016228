/*
 * Read from the feed reply, or built by Flap$UpdateRequest with only errormessage set when the
 * call fails, so that success stays false. Flap$UpdateRequest.apply checks success first, then
 * reloginService, then errormessage.
 */
package flipboard.model;

import java.util.List;

/**
 * The server's reply to a section update: the section's items, or why it was refused.
 */
public class SectionFeedResult {

    public boolean success;
    public String errormessage;
    /**
     * The service the user has to sign in to again before the section can update.
     */
    public String reloginService;
    public List<FeedItem> items;
    public FeedItem coverItem;
    public FeedItem headerItem;
    public boolean eof;
    /**
     * An invitation for the user to contribute to this section.
     */
    public Invite invite;
}
