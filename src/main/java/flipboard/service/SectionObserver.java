/*
 * On a section's NEEDS_RELOGIN message, starts a ReloginAlertTask with this observer, the section
 * and the message argument; every other message is ignored.
 */
package flipboard.service;

import flipboard.util.Observer;

/**
 * Watches each of the user's sections: a section whose service needs signing in again is reset
 * and the relogin dialog is offered.
 */
class SectionObserver implements Observer<Section, Section$Message, Object> {
    final User user;

    SectionObserver(User user) {
        this.user = user;
    }

    @Override
    public void notify(Section section, Section$Message message, Object service) {
        if (message == Section$Message.NEEDS_RELOGIN) {
            new ReloginAlertTask(this, section, service).execute();
        }
    }
}
