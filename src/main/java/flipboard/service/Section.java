/*
 * Holds one followed feed: its TocSection descriptor, its stored metadata and row position, and
 * the items loaded for it. Items arrive lazily through loadItems, from SectionDataCache or else
 * from a one-section update request that fetch submits through the manager's Flap. reset drops
 * them together with the cache entry, so the next update loads them again. As an Observable, a
 * section sends Section$Message notifications to observers such as SectionObserver.
 */
package flipboard.service;

import android.os.Bundle;

import flipboard.io.SectionDataCache;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.model.FirstRunSection;
import flipboard.model.TocSection;
import flipboard.util.Callback;
import flipboard.util.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A followed feed: its descriptor, its items and its place among the user's sections.
 */
public class Section extends Observable<Section, Section$Message, Object> {

    /**
     * The section's own data kept beside its descriptor.
     */
    public static class Meta {
        /**
         * Set through setPlaceHolder, which also marks the metadata modified.
         */
        public boolean isPlaceHolder;
        public String partnerId;
        /**
         * Becomes true once the metadata is changed in memory, for example by setPlaceHolder.
         */
        public boolean modified;
    }

    public TocSection tocSection;
    public Meta metaData = new Meta();
    public int position;
    /**
     * Stays -1 until the section is read from a row; UnreadSectionRefreshTask updates the row with
     * this id, so with -1 no row matches.
     */
    public long databaseId = -1;
    public boolean needsUpdate;
    public boolean internal;
    /**
     * Also set to true by setItems whenever the list is replaced.
     */
    public boolean dirty;
    public boolean eof;
    public boolean newItems;
    public boolean prepending;
    public long lastUpdateTime;
    /**
     * null means not loaded. loadItems and isFullyLoaded test for that null, and getItems hides it
     * behind an empty list.
     */
    public List<FeedItem> items;
    public FeedItem tocItem;
    public FeedItem coverItem;
    public FeedItem headerItem;
    public int unreadCount;
    /**
     * While this is set, isFullyLoaded reports false even when items exist.
     */
    public final AtomicBoolean inProgress = new AtomicBoolean();

    public Section(String remoteid, String title, String service, String image, boolean _private) {
        tocSection = new TocSection();
        tocSection.remoteid = remoteid;
        tocSection.title = title;
        tocSection.service = service;
        tocSection.imageURL = image;
        tocSection._private = _private;
    }

    public Section(TocSection tocSection) {
        this.tocSection = tocSection;
    }

    /**
     * Takes the first-run section's remoteid and feedType, with no service or image and not
     * private.
     */
    public Section(FirstRunSection section, String title) {
        this(section.remoteid, title, null, null, false);
        tocSection.feedType = section.feedType;
    }

    /**
     * Reads the handler's current row of the sections table.
     */
    public Section(DatabaseHandler handler) {
        // When the descriptor column yields null, the descriptor is rebuilt from the separate
        // columns below.
        tocSection = JsonSerializationWrapper.fromJson(handler.getString("descriptor"), TocSection.class);
        if (tocSection == null) {
            tocSection = new TocSection();
            tocSection.remoteid = handler.getString("remoteId");
            tocSection.unreadRemoteid = handler.getString("unreadRemoteId");
            tocSection.title = handler.getString("title");
            tocSection.service = handler.getString("service");
            tocSection.imageURL = handler.getString("image");
            // The private column counts as true only when it reads exactly "1"; any other value,
            // null included, gives false.
            tocSection._private = "1".equals(handler.getString("private"));
        }
        Meta meta = JsonSerializationWrapper.fromJson(handler.getString("metaData"), Meta.class);
        // A missing metaData column still gives a fresh Meta, so metaData is never null after this
        // constructor.
        metaData = meta != null ? meta : new Meta();
        tocItem = JsonSerializationWrapper.fromJson(handler.getString("tocItem"), FeedItem.class);
        databaseId = handler.getLong("id");
        position = handler.getInt("pos");
    }

    public String getSectionId() {
        return tocSection.remoteid;
    }

    public boolean isCoverStories() {
        return "auth/flipboard/coverstories".equals(tocSection.remoteid);
    }

    /**
     * Compares only the other section's remoteid, against this one's remoteid or unreadRemoteid,
     * so it is not symmetric. Example: remoteid a with unreadRemoteid b matches others whose
     * remoteid is a or b. A section without a remoteid matches nothing.
     */
    public boolean matches(Section other) {
        return tocSection.remoteid != null && (tocSection.remoteid.equals(other.tocSection.remoteid) || tocSection.unreadRemoteid != null && tocSection.unreadRemoteid.equals(other.tocSection.remoteid));
    }

    public boolean isAuthorSection() {
        return "profile".equals(tocSection.feedType);
    }

    public boolean isFollowingAuthor() {
        return tocSection.isFollowingAuthor;
    }

    public void setPlaceHolder(boolean placeHolder) {
        metaData.isPlaceHolder = placeHolder;
        metaData.modified = true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setTocItem(FeedItem tocItem) {
        this.tocItem = tocItem;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items;
        dirty = true;
    }

    /**
     * The loaded items; empty before any are loaded.
     */
    public List<FeedItem> getItems() {
        List<FeedItem> list = items;
        // Collections.emptyList cannot be modified, so callers must not add to the returned list.
        return list != null ? list : Collections.<FeedItem>emptyList();
    }

    /**
     * Loads the items from the section's data cache, or from the server when the cache holds
     * none; until the server's END_UPDATE the section then holds no items, so callers that retry
     * while items is null do not ask again.
     */
    public void loadItems() {
        // Only a null list starts a load; an empty list already counts as loaded.
        if (items == null) {
            List<FeedItem> cached = SectionDataCache.load(this);
            if (cached != null) {
                items = cached;
            } else {
                items = new ArrayList<FeedItem>();
                fetch(false, null, null);
            }
        }
    }

    public boolean hasNewItems() {
        return newItems;
    }

    public boolean isPrepending() {
        return prepending;
    }

    public boolean hasCoverItem() {
        return coverItem != null;
    }

    public boolean isCoverHeaderEnabled() {
        return isCoverStories();
    }

    public boolean isFullyLoaded() {
        return items != null && !inProgress.get();
    }

    public boolean showsFirstPageHeader() {
        return !isCoverStories();
    }

    /**
     * Forgets the items, so the next update loads them again.
     */
    public void reset() {
        // The null list is what makes loadItems load again. needsUpdate flags the section for the
        // next update, and removing the cache entry stops loadItems from restoring the old items.
        items = null;
        tocItem = null;
        coverItem = null;
        eof = false;
        needsUpdate = true;
        SectionDataCache.remove(this);
    }

    /**
     * Builds an update request for the current user with the given force, adds only this section
     * with its callback and extras, and submits it at once.
     */
    public void fetch(boolean force, Callback callback, Bundle extras) {
        FlipboardManager manager = FlipboardManager.instance;
        Flap$UpdateRequest request = manager.getFlap().createUpdateRequest(manager.user, force);
        request.addSection(this, callback, extras);
        request.submit();
    }

    public void fetchUpdate(boolean force, Callback callback, Bundle extras) {
        fetch(force, callback, extras);
    }

    public void refresh(Runnable done) {
        fetch(true, null, null);
    }

    @Override
    public String toString() {
        // For logs, e.g. Section[abc at 3] for remote id abc at position 3.
        return "Section[" + tocSection.remoteid + " at " + position + "]";
    }
}
