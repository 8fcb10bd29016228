/*
 * Collects sections with their callbacks and, on submit, asks the server for each section's feed.
 * submit marks a section in progress before its request, and apply clears the mark when the reply
 * or the failure arrives. A network failure becomes a result with success false and the error
 * message, and it takes the same path as a refusal from the server.
 */
package flipboard.service;

import android.os.Bundle;

import flipboard.io.SectionDataCache;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.SectionFeedResult;
import flipboard.util.Callback;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches the feeds of the added sections and applies each reply to its section. A section
 * already loading is not asked for again. Only an applied reply ends with END_UPDATE; the
 * callback hears of a failed update.
 */
public class Flap$UpdateRequest {
    final User user;
    final boolean force;
    /**
     * Keeps sections in the order they were added; adding a section again replaces its callback
     * but keeps its place.
     */
    final Map<Section, Callback> sections = new LinkedHashMap<Section, Callback>();

    Flap$UpdateRequest(User user, boolean force) {
        this.user = user;
        this.force = force;
    }

    public void addSection(Section section, Callback callback, Bundle extras) {
        sections.put(section, callback);
    }

    public void submit() {
        for (Map.Entry<Section, Callback> entry : sections.entrySet()) {
            final Section section = entry.getKey();
            final Callback callback = entry.getValue();
            // The callback of a skipped section is never called by this request.
            if (section.inProgress.getAndSet(true)) {
                continue;
            }
            FlapClient.getInstance().updateFeed(user.uid, section.getSectionId(), new retrofit.Callback<SectionFeedResult>() {
                @Override
                public void success(SectionFeedResult result, Response response) {
                    apply(section, callback, result);
                }

                @Override
                public void failure(RetrofitError error) {
                    SectionFeedResult result = new SectionFeedResult();
                    result.errormessage = error.getMessage();
                    apply(section, callback, result);
                }
            });
        }
    }

    void apply(Section section, Callback callback, SectionFeedResult result) {
        section.inProgress.set(false);
        if (result.success) {
            FeedItem oldCover = section.coverItem;
            FeedItem oldHeader = section.headerItem;
            Set<String> ids = new HashSet<String>();
            for (FeedItem item : section.getItems()) {
                ids.add(item.id);
            }
            section.newItems = false;
            // Example: the section holds items a and b and the reply lists b and c. c is new, so
            // newItems is true; a reply of just a gives false.
            for (FeedItem item : result.items) {
                section.newItems |= !ids.contains(item.id);
            }
            section.setItems(result.items);
            // The first listed item, or null for an empty list.
            section.setTocItem(result.items.isEmpty() ? null : result.items.get(0));
            if (result.coverItem != null) {
                section.coverItem = result.coverItem;
                // The cover is the listed item itself, so the pages can take it out of the items.
                for (FeedItem item : result.items) {
                    // When several items share the id, the last one wins.
                    if (item.id != null && item.id.equals(result.coverItem.id)) {
                        section.coverItem = item;
                    }
                }
            }
            if (result.headerItem != null) {
                section.headerItem = result.headerItem;
            }
            section.eof = result.eof;
            section.lastUpdateTime = System.currentTimeMillis();
            section.needsUpdate = false;
            SectionDataCache.add(section);
            FLObject data = new FLObject();
            // Carries this request's force flag; requests made by updateSections always say false.
            data.put("refresh", force);
            section.notifyObservers(Section$Message.END_UPDATE, data);
            if (result.invite != null) {
                section.notifyObservers(Section$Message.ACCEPT_INVITE, result.invite);
            }
            // Notified after END_UPDATE, so observers already have the new items.
            if (replaced(oldCover, section.coverItem)) {
                section.notifyObservers(Section$Message.NEW_COVER_ITEM, section.coverItem);
            }
            if (replaced(oldHeader, section.headerItem)) {
                section.notifyObservers(Section$Message.NEW_SIDEBAR_DATA, section.headerItem);
            }
        } else if (result.reloginService != null) {
            section.notifyObservers(Section$Message.NEEDS_RELOGIN, result.reloginService);
        } else if (callback != null) {
            callback.onResult(result.errormessage);
        }
    }

    /**
     * True when an item that was shown is followed by one with another id.
     */
    static boolean replaced(FeedItem old, FeedItem now) {
        // A first cover (old null) is not announced, and neither is one that is removed (now
        // null). Old id "x" to new "x" gives false and "x" to "y" gives true; an old item with no
        // id counts as replaced by any item.
        return old != null && now != null && (old.id == null || !old.id.equals(now.id));
    }
}
