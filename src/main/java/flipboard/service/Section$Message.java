/*
 * Messages a Section sends; NEEDS_RELOGIN is the one SectionObserver acts on.
 */
package flipboard.service;

/**
 * What a section tells its observers.
 */
public enum Section$Message {
    END_UPDATE, NEW_COVER_ITEM, NEW_SIDEBAR_DATA, ACCEPT_INVITE, NEEDS_RELOGIN
}
