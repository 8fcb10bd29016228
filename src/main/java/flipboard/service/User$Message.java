/*
 * Messages a user sends its observers about sync progress and about changes to sections, follows,
 * magazines and muted authors.
 */
package flipboard.service;

/**
 * What a user tells its observers.
 */
public enum User$Message {
    SYNC_STARTED, SYNC_FAILED, SYNC_SUCCEEDED, SECTIONS_CHANGED, SECTION_ADDED, SECTION_REMOVED,
    FOLLOWING_CHANGED, MAGAZINES_CHANGED, MUTED_AUTHORS_CHANGED
}
