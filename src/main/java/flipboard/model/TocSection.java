/*
 * One entry of the user state's section list, read and written through Gson along with the rest of
 * that state.
 */
package flipboard.model;

/**
 * A followed section as the user state lists it.
 */
public class TocSection {

    public String remoteid;
    public String unreadRemoteid;
    public String title;
    public String service;
    public String imageURL;
    public String feedType;
    public String userid;
    public boolean _private;
    public boolean isLibrarySection;
    public boolean isFollowingAuthor;
    public long lastUpdated;
}
