/*
 * Holds the synced user state and the edits the app makes to it. An edit that changes the data
 * clears state.unmodified, and one that changes nothing leaves it alone. The edit methods read
 * state.data directly and need a non-null state, which the copy constructor always supplies. The
 * read methods answer null, false or -1 when there is no state.
 */
package flipboard.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user's synced state: followed sections, muted authors, hidden URLs and settings, with the
 * server's revision.
 */
public class UserState {

    private static final Gson gson = new Gson();

    public static class Data {
        public List<TocSection> tocSections = new ArrayList<TocSection>();
        public List<UserState$MutedAuthor> mutedAuthors = new ArrayList<UserState$MutedAuthor>();
        public List<String> hiddenURLs = new ArrayList<String>();
        public List emailsForBugReporting;
        public String prominenceOverrideType;
        public FLObject pushNotificationSettings;
        public List<String> selectedShareServices;
    }

    public static class State {
        public int revision;
        public boolean unmodified;
        public Data data = new Data();
    }

    public State state;
    /**
     * The revision the server gave an uploaded state.
     */
    public int revision;
    public boolean success;
    public String errormessage;

    public UserState() {
    }

    /**
     * Copies everything but the section list, which the caller fills from the sections on the
     * device. With no state to copy, the copy starts empty at revision 0.
     */
    public UserState(UserState other) {
        // The JSON round trip makes a deep copy: later edits to the copy leave the lists of other
        // untouched, and revision and unmodified carry over.
        state = other == null || other.state == null ? new State() : gson.fromJson(gson.toJson(other.state), State.class);
        if (state.data == null) {
            state.data = new Data();
        }
        // Replaced after the copy, so the sections of other never reach the new state.
        state.data.tocSections = new ArrayList<TocSection>();
    }

    public UserState(UserInfo userInfo) {
        // Shares the State object of the UserInfo instead of copying it, so edits made here show
        // in userInfo.state; a null state leaves this object empty.
        state = userInfo.state;
        success = true;
    }

    public int getRevision() {
        // -1 means there is no state at all; the top-level revision field is not read here.
        return state == null ? -1 : state.revision;
    }

    public boolean empty() {
        return state == null;
    }

    public void addSection(TocSection section) {
        state.data.tocSections.add(section);
    }

    /**
     * A global entry (null sectionId) matches every section, and a scoped one matches only its
     * own. With A muted in s1, asking for s1 gives true and for s2 false; a global entry for A
     * gives true for both.
     */
    public boolean isAuthorMuted(UserState$MutedAuthor author, String sectionId) {
        if (state == null || state.data == null || state.data.mutedAuthors == null) {
            return false;
        }
        for (UserState$MutedAuthor muted : state.data.mutedAuthors) {
            if (muted.sameAuthor(author) && (muted.sectionId == null || muted.sectionId.equals(sectionId))) {
                return true;
            }
        }
        return false;
    }

    public boolean isHiddenURL(String url) {
        return state != null && state.data != null && state.data.hiddenURLs != null && state.data.hiddenURLs.contains(url);
    }

    public boolean addHiddenURL(String url) {
        if (state.data.hiddenURLs == null) {
            state.data.hiddenURLs = new ArrayList<String>();
        }
        if (state.data.hiddenURLs.contains(url)) {
            return false;
        }
        state.data.hiddenURLs.add(url);
        state.unmodified = false;
        return true;
    }

    public boolean muteAuthors(List<UserState$MutedAuthor> authors, String sectionId) {
        if (state.data.mutedAuthors == null) {
            state.data.mutedAuthors = new ArrayList<UserState$MutedAuthor>();
        }
        boolean changed = false;
        for (UserState$MutedAuthor author : authors) {
            // Authors already muted here or globally are skipped, so muting in a section after a
            // global mute adds nothing.
            if (!isAuthorMuted(author, sectionId)) {
                // Writes the section into the caller's object, and that same object is then stored
                // in the list.
                author.sectionId = sectionId;
                state.data.mutedAuthors.add(author);
                changed = true;
            }
        }
        state.unmodified &= !changed;
        return changed;
    }

    public boolean unmuteAuthors(List<UserState$MutedAuthor> authors, String sectionId) {
        boolean changed = false;
        if (state.data.mutedAuthors != null) {
            for (Iterator<UserState$MutedAuthor> it = state.data.mutedAuthors.iterator(); it.hasNext(); ) {
                UserState$MutedAuthor muted = it.next();
                for (UserState$MutedAuthor author : authors) {
                    // A null sectionId removes every matching entry whatever its scope. A given
                    // one removes only entries scoped to exactly that section, so a global mute
                    // survives an unmute in one section.
                    if (muted.sameAuthor(author) && (sectionId == null || sectionId.equals(muted.sectionId))) {
                        it.remove();
                        changed = true;
                        break;
                    }
                }
            }
        }
        state.unmodified &= !changed;
        return changed;
    }

    public void setPushNotificationSettings(FLObject settings) {
        state.data.pushNotificationSettings = settings;
        // Unlike the list edits, this always counts as a change, even when the same settings are
        // set again.
        state.unmodified = false;
    }

    public FLObject getPushNotificationSettings() {
        return state == null || state.data == null ? null : state.data.pushNotificationSettings;
    }

    public List<String> getSelectedShareServices() {
        return state == null || state.data == null ? null : state.data.selectedShareServices;
    }

    @Override
    public String toString() {
        return "UserState[revision=" + getRevision() + "]";
    }
}
