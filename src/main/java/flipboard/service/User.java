/*
 * Holds one user's sections, accounts, magazines and synced UserState, and keeps them in step with
 * the local database and the server. Edits go through pushStateChange, which applies a
 * User$StateChanger under a lock, rebuilds pendingState and arms a delayed upload. Server replies
 * come back through applyUserState, which reconciles the section list against the remote
 * TocSections. Database work is handed to FlipboardManager as handlers keyed by table name, and
 * listeners hear of changes through notifyObservers with User$Message values. A uid of "0" means
 * logged out: no state is then loaded, saved or pushed.
 */
package flipboard.service;

import android.content.SharedPreferences;

import com.squareup.otto.Bus;

import flipboard.activities.LaunchActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.io.NetworkManager;
import flipboard.io.SectionDataCache;
import flipboard.io.UsageEventV1;
import flipboard.io.UsageManagerV1;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FirstRunSection;
import flipboard.model.Magazine;
import flipboard.model.TocSection;
import flipboard.model.UserService;
import flipboard.model.UserState;
import flipboard.model.UserState$MutedAuthor;
import flipboard.usage.UsageEvent$EventAction;
import flipboard.usage.UsageEvent$EventCategory;
import flipboard.usage.UsageEvent$FollowFrom;
import flipboard.usage.UsageV2MigrationHelper;
import flipboard.util.Callback;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.Observable;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * User-scoped data: sections, accounts, etc.
 */
public class User extends Observable<User, User$Message, Object> implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final Log log = Log.getLog("service");

    /**
     * Main ordered section list, with coverSection at index 0 after loadSections. sortSections
     * swaps in a new list object, so a reference kept to the old one keeps the old order.
     */
    public List<Section> sections = new CopyOnWriteArrayList<Section>();
    /**
     * Library sections live here instead of in sections. AddSectionStateChanger and
     * LoadSectionsHandler route sections here by TocSection.isLibrarySection.
     */
    public List<Section> librarySections = new CopyOnWriteArrayList<Section>();
    /**
     * Sections not yet in the main list. findLocalSection searches them first, and
     * forEachPrivateSection also walks them. This is a plain ArrayList, so it must not change
     * during those walks.
     */
    public List<Section> pendingSections = new ArrayList<Section>(5);
    /**
     * The cover-stories section. AddSectionStateChanger always places it at 0,
     * removeSectionInternal refuses to remove it, and pushStateChange leaves it out of
     * pendingState.
     */
    public Section coverSection;

    public final FlipboardManager manager = FlipboardManager.instance;
    private final int reserved;
    /**
     * Keyed by service and user id. getAccount scans the values by service alone, so the first
     * match in map order wins.
     */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>(30);

    // UserState management
    public
    UserState userState;
    /**
     * Snapshot to upload, rebuilt by each pushStateChange that gets past its checks. scheduleSync
     * arms its timer only while this is non-null.
     */
    UserState pendingState;
    /**
     * True while applyUserState rebuilds sections. During that time pushStateChange still applies
     * changers but returns false without syncing.
     */
    private boolean syncInProgress;
    /**
     * Time of the latest local state change. applyUserState resets it to 0 when it adopts a remote
     * state.
     */
    long stateChangeTime;
    /**
     * At most one pending sync timer; scheduleSync cancels it before arming a new one.
     */
    TimerTask syncTask;
    /**
     * Guards pushStateChange and scheduleSync. Java monitors are reentrant, so a changer may call
     * back into pushStateChange on the same thread, as MoveSectionStateChanger and
     * RemoveAllSectionsStateChanger do.
     */
    Object lock = new Object();
    public int magazineRevision;
    public List<Magazine> magazines;
    public List<Magazine> contributorMagazines;
    /**
     * Magazine requests still outstanding, from 0 to 2. fetchMagazines starts a pair only from 0,
     * and each callback counts down.
     */
    AtomicInteger pendingRequests = new AtomicInteger();

    public String uid;
    public final Bus bus = new Bus();
    private boolean showStatusUpdates;
    /**
     * Last status passed to setSyncStatus. addObserver starts no new fetch while it is
     * SYNC_STARTED.
     */
    private User$Message syncState;

    /**
     * Observers added through addObserver. setSyncStatus unregisters and clears them all on a
     * final status, so each registration lasts one sync round.
     */
    private ArrayList<Observer<User, User$Message, Object>> observers = new ArrayList<Observer<User, User$Message, Object>>();

    public long lastUserInfoTime;

    /**
     * Loads state, accounts, magazines and sections, in that order. sectionObserver is created
     * first because LoadSectionsHandler registers every loaded section with it.
     */
    public User(String uid) {
        reserved = 0;
        this.uid = uid;
        this.sectionObserver = new SectionObserver(this);
        loadUserState();
        if (isLoggedIn()) {
            manager.runDatabase("userstate", true, new UserStateLoadObserver(this));
            if (userState != null) {
                manager.userStateChanged(this);
            }
        }

        manager.runDatabase("accounts", true, new AccountsObserver(this));

        FlipboardManager.instance.runTask("User:loadMagazines", new LoadMagazinesRunnable(this));
        loadSections();

        SharedPreferences pref = manager.prefs;
        showStatusUpdates = pref.getBoolean("show_status_updates", true);
        pref.registerOnSharedPreferenceChangeListener(this);
        // Starts as succeeded only when userState is already set at this point.
        syncState = isSynced() ? User$Message.SYNC_SUCCEEDED : User$Message.SYNC_FAILED;

        if (!isFlipboardAccountMissing()) {
            createNotificationsSection();
        }

        // clear the old item storage once
        if (!pref.getBoolean("has_cleared_old_item_storage", false)) {
            // The flag is written before the clearing task is queued, so this preferences store
            // asks for the clearing only once.
            pref.edit().putBoolean("has_cleared_old_item_storage", true).apply();
            FlipboardManager.instance.runTask("User:clearOldItemStorage", new ClearItemStorageRunnable(this));
        }
    }

    /**
     * Keeps showStatusUpdates in step with the preference, which isItemHidden reads for status
     * items.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        if (key.equals("show_status_updates")) {
            showStatusUpdates = pref.getBoolean("show_status_updates", true);
        }
    }

    /**
     * Reports whether the default locale fails any configured topic check; each list is skipped
     * when null. For example, take en_US where TopicLocales holds en_US and TopicLanguageCodes
     * holds en, but TopicCountryCodes lacks US. The third check fails, so the result is true.
     */
    public static boolean isOutsideTopicLocale() {
        List<String> topicLocales = FlipboardManager.instance.getConfig().TopicLocales;
        List<String> languageCodes = FlipboardManager.instance.getConfig().TopicLanguageCodes;
        List<String> countryCodes = FlipboardManager.instance.getConfig().TopicCountryCodes;
        String locale = Locale.getDefault().toString();
        boolean inTopicLocale = true;
        if (topicLocales != null && locale != null) {
            inTopicLocale = topicLocales.contains(locale);
        }
        String languageCode = Locale.getDefault().getLanguage();
        if (inTopicLocale && languageCodes != null && languageCode != null) {
            inTopicLocale = languageCodes.contains(languageCode);
        }
        String countryCode = Locale.getDefault().getCountry();
        if (inTopicLocale && countryCodes != null && countryCode != null) {
            inTopicLocale = countryCodes.contains(countryCode);
        }

        return !inTopicLocale;
    }

    /**
     * Assigns a real uid to a logged-out user. "0" is rejected because it marks logged out. A
     * logged-in user may only pass its own uid, which returns at once; a different one throws.
     */
    public void setUid(String uid) {
        if (uid.equals("0")) {
            throw new IllegalArgumentException("cannot set a user's uid to 0");
        }

        if (isLoggedIn()) {
            if (!this.uid.equals(uid)) {
                throw new IllegalArgumentException(Format.format("warning new uid doesn't match existing: %s vs %s", uid, this.uid));
            }
            return;
        }
        // The uid must change before the steps below, since loadUserState and saveUserState do
        // nothing unless isLoggedIn sees a real uid.
        this.uid = uid;
        manager.runDatabase("sections", true, new AssignSectionsUidHandler(this, uid));
        manager.userUidChanged(this);

        loadUserState();
        saveUserState();

        UsageManagerV1.instance.start(FlipboardManager.instance.deviceId);

        createNotificationsSection();
        refreshUnreadCounts();
    }

    private void createNotificationsSection() {
        // Built fresh with internal set; getNotificationsSection also calls this lazily.
        notificationsSection = new Section("auth/flipboard/curator%2Fnotifications", null, null, null, false);
        notificationsSection.internal = true;
    }

    public boolean isFlipboardAccountMissing() {
        return getAccount("flipboard") == null;
    }

    public boolean isLoggedIn() {
        return !uid.equals("0");
    }

    Section notificationsSection;

    /**
     * Returns null unless logged in with a flipboard account, creating the section on first use.
     */
    public Section getNotificationsSection() {
        if (isLoggedIn() && !isFlipboardAccountMissing()) {
            if (notificationsSection == null) {
                createNotificationsSection();
            }
            return notificationsSection;
        }

        return null;
    }

    public void refreshUnreadCounts() {
        if (getNotificationsSection() != null) {
            // The request is built for FlipboardManager's current user, and UnreadCountCallback
            // handles the reply.
            new Flap$UnreadCountRequest(FlipboardManager.instance, FlipboardManager.instance.user).fetch("flipboard", new UnreadCountCallback(this));
        }
    }

    public boolean hasSections() {
        return sections != null && !sections.isEmpty();
    }

    public boolean isSynced() {
        return userState != null;
    }

    /**
     * Linear scan that returns the first account whose service equals the argument, or null.
     */
    public Account getAccount(String service) {
        for (Account account : accounts.values()) {
            if (account.getService().equals(service)) {
                return account;
            }
        }

        return null;
    }

    public boolean hasAccount(String service) {
        return getAccount(service) != null;
    }

    /**
     * Updates all accounts based on the userService lists returned by the user info API.
     */
    public void updateAccounts(List<UserService> addedServices, List<UserService> readLaterServices) {
        // Null lists count as empty. Keys use the same "service:userid" form as the accounts map,
        // and every entry whose key is not listed is handed to removeAccounts.
        Set<String> newServices = new HashSet<String>(30);
        if (addedServices != null) {
            for (UserService userService : addedServices) {
                newServices.add(userService.service + ":" + userService.userid);
            }
        }

        if (readLaterServices != null) {
            for (UserService userService : readLaterServices) {
                newServices.add(userService.service + ":" + userService.userid);
            }
        }

        // The removal is queued before the adds. Every listed service, old or new, is then passed
        // to addAccount, with read-later ones built with the flag set to true.
        List<Account> accountsToRemove = new ArrayList<Account>(accounts.size());
        for (Map.Entry<String, Account> entry : accounts.entrySet()) {
            if (!newServices.contains(entry.getKey())) {
                accountsToRemove.add(entry.getValue());
            }
        }

        // accounts no longer reported by the server
        removeAccounts(accountsToRemove);
        if (addedServices != null) {
            for (UserService presentService : addedServices) {
                addAccount(new Account(presentService));
            }
        }

        if (readLaterServices != null) {
            for (UserService presentService : readLaterServices) {
                addAccount(new Account(presentService, true));
            }
        }
    }

    /**
     * Tries the id as given, then with the auth/ prefix toggled. For example, "flipboard/x" falls
     * back to "auth/flipboard/x" and "auth/flipboard/x" falls back to "flipboard/x". A null id
     * yields null.
     */
    public Section findSection(String sectionId) {
        if (sectionId == null) {
            return null;
        }

        Section section = findLocalSection(sectionId);
        if (section == null) {
            section = findLocalSection(sectionId.startsWith("auth/") ? sectionId.substring("auth/".length()) : "auth/" + sectionId);
        }

        return section;
    }

    /**
     * Matches either remoteid or unreadRemoteid and checks pendingSections before sections, so a
     * pending copy wins.
     */
    private Section findLocalSection(String sectionId) {
        if (sectionId == null) {
            return null;
        }

        for (Section pending : pendingSections) {
            if (sectionId.equals(pending.tocSection.remoteid) || sectionId.equals(pending.tocSection.unreadRemoteid)) {
                return pending;
            }
        }

        for (Section section : sections) {
            if (sectionId.equals(section.tocSection.remoteid) || sectionId.equals(section.tocSection.unreadRemoteid)) {
                return section;
            }
        }

        return null;
    }

    public void addAccount(Account account) {
        manager.runDatabase("accounts", true, new AddAccountHandler(this, account));
    }

    public void removeAccounts(List<Account> accountsToRemove) {
        manager.runDatabase("accounts", true, new SaveAccountsHandler(this, accountsToRemove));
    }

    /**
     * Calls cb for each private section of the service, first in sections and then in
     * pendingSections.
     */
    private void forEachPrivateSection(String service, Callback<Section> cb) {
        for (Section section : sections) {
            if (section.tocSection._private && service.equals(section.tocSection.service)) {
                cb.onResult(section);
            }
        }

        for (Section section : pendingSections) {
            if (section.tocSection._private && service.equals(section.tocSection.service)) {
                cb.onResult(section);
            }
        }
    }

    /**
     * The callback only collects matches, and the lists are acted on after the walk. That way
     * pendingSections, a plain ArrayList, is not changed while being iterated. Main-list sections
     * go through dropSection, with its sync and database delete.
     */
    public void removeSectionsForService(String service) {
        List<Section> pendingToRemove = new ArrayList<Section>();
        List<Section> sectionsToDrop = new ArrayList<Section>();
        forEachPrivateSection(service, new ServiceSectionsCallback(this, pendingToRemove, sectionsToDrop));

        for (Section pending : pendingToRemove) {
            pendingSections.remove(pending);
        }
        for (Section section : sectionsToDrop) {
            dropSection(section);
        }
    }

    /**
     * Applies a state change and, when it counts, rebuilds pendingState and schedules an upload. A
     * null changer counts as a change, so pushStateChange(null) just resyncs the current sections.
     * The changer runs first, so its local effect stays even when the result is false: when logged
     * out, during applyUserState, with no change, or with one section or fewer.
     */
    public boolean pushStateChange(User$StateChanger changer) {
        synchronized (lock) {
            boolean changed;
            if (changer == null) {
                changed = true;
            } else {
                changed = changer.apply();
            }
            if (!isLoggedIn()) {
                return false;
            }
            if (syncInProgress || !changed) {
                return false;
            }
            if (sections.size() <= 1) {
                log.warning("not sync'ng after state change: there's only %d sections on client!", sections.size());
                return false;
            }
            // pendingState copies userState, then gains the TocSection of every section except the
            // cover.
            pendingState = new UserState(userState);
            stateChangeTime = System.currentTimeMillis();

            // add any sections now on the client device that should be in our user state
            for (Section section : sections) {
                if (section != coverSection) {
                    pendingState.addSection(section.tocSection);
                }
            }

           // When offline, it reports success without arming the timer or queuing the sync
           // observer.
           if (!NetworkManager.instance.isConnected()) {
               return true;
           }
           // Fires after 5000 ms; a further change within that time cancels and rearms it.
           scheduleSync(5000);
        }

        // Queued on the userstate database after the lock is released.
        manager.runDatabase("userstate", true, new SyncUserStateObserver(this));

        return true;
    }

    /**
     * Cancels any earlier timer so a burst of changes leads to one upload, then arms SyncTimerTask
     * only if pendingState exists.
     */
    void scheduleSync(long delayMillis) {
        synchronized (lock) {
            if (syncTask != null) {
                syncTask.cancel();
            }

            if (pendingState != null) {
                syncTask = new SyncTimerTask(this);
                manager.timer.schedule(syncTask, delayMillis);
            }
        }
    }

    // Uploads the given state; on success it becomes the current state
    void sendUserState(UserState state) {
        new Flap$UserStateRequest(FlipboardManager.instance.getFlap(), this).push(state, new UserStateObserver(this, state));
    }

    /**
     * Registers a one-shot observer and starts a state fetch, unless one is already running. The
     * observer is dropped at the next final status.
     */
    public void addObserver(Observer<User, User$Message, Object> observer) {
        Flap flap = FlipboardManager.instance.getFlap();
        if (observer != null) {
            synchronized (observers) {
                observers.add(observer);
                register(observer);
            }
        }
        // When logged out, SYNC_FAILED is sent right away, which also unregisters the observer
        // just added.
        if (!isLoggedIn()) {
            setSyncStatus(User$Message.SYNC_FAILED);
            return;
        }

        switch (syncState) {
        case SYNC_STARTED:
            return;
        case SYNC_FAILED:
        default:
        case SYNC_SUCCEEDED: // always re-sync
            setSyncStatus(User$Message.SYNC_STARTED);
            // -1 is sent when no state is held, just as getRevision does.
            int userStateRevision = userState == null ? -1 : userState.getRevision();
            new Flap$UserStateRequest(flap, this).fetch(userStateRevision, new UserStateSyncObserver(this));
            return;
        }
    }

    /**
     * Flags every non-placeholder section for update and asks the manager for an update, passing
     * force through. Nothing happens when offline or paused.
     */
    public void sync(boolean force) {
        if (!NetworkManager.instance.isConnected() || manager.isPaused()) {
            return;
        }

        for (Section section : sections) {
            if (!section.metaData.isPlaceHolder) {
                section.needsUpdate = true;
            }
        }
        markLastUpdated();
        manager.requestUpdate(force);
    }

    /**
     * Updates only the cover section, and only when the last update is at least stalePeriodMillis
     * old and the device is online, not paused and not on a metered network. For example, with
     * 600000 and an update 5 minutes ago it returns false.
     */
    public boolean syncIfStale(long stalePeriodMillis) {
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime < stalePeriodMillis) {
            return false;
        }
        if (!NetworkManager.instance.isConnected()) {
            return false;
        }
        if (this.manager.isPaused()) {
            return false;
        }
        if (NetworkManager.instance.isMetered()) {
            return false;
        }

        Flap$UpdateRequest request = this.manager.getFlap().createUpdateRequest(this, false);
        request.addSection(coverSection, null, null);
        request.submit();
        markLastUpdated();
        return true;
    }

    /**
     * Time of the last user update.
     */
    public long lastUpdateTime;

    /**
     * Stamps the time in memory first, then queues MarkUpdatedRunnable to persist it.
     */
    public void markLastUpdated() {
        lastUpdateTime = System.currentTimeMillis();
        manager.runDatabase("userstate", true, new MarkUpdatedRunnable(this));
    }

    /**
     * Fetch the user info and the magazines from the server again.
     */
    public void refresh() {
        fetchUserInfo(null);
        fetchMagazines();
    }

    /**
     * Cause the user info to be fetched and the accounts, magazines and state updated.
     */
    public void fetchUserInfo(Flap$TypedResultObserver observer) {
        // Stamped when the request is sent, not when the reply arrives. The current revision goes
        // along with the request.
        lastUserInfoTime = System.currentTimeMillis();
        FlapClient.getInstance().userInfo(getRevision(), new UserInfoCallback(this, observer));
    }

    /**
     * Broadcasts the status to every registered observer. Then, for SYNC_FAILED or SYNC_SUCCEEDED
     * only, it unregisters and forgets the observers added through addObserver.
     */
    void setSyncStatus(User$Message status) {
        syncState = status;
        notifyObservers(status, null);
        switch (status) {
        case SYNC_FAILED:
        case SYNC_SUCCEEDED:
            synchronized (observers) {
                for (Observer<User, User$Message, Object> o : observers) {
                    unregister(o);
                }
                observers.clear();
            }
        }
    }

    private void loadUserState() {
        if (isLoggedIn()) {
            manager.runDatabase("userstate", true, new LoadUserStateHandler(this));
        }
    }

    void saveUserState() {
        if (isLoggedIn()) {
            manager.runDatabase("userstate", true, new SaveUserStateHandler(this));
        }
    }

    int getRevision() {
        return userState == null ? -1 : userState.getRevision();
    }

    /**
     * Marks private sections for update.
     */
    void updatePrivateSections(Account account) {
        // With a null account, turns placeholder sections whose service now has an account into
        // real sections. With an account, flags that service's private sections. Either way, one
        // manager update is requested if anything changed.
        boolean sectionsUpdated = false;
        for (Section section : sections) {
            if (account == null) {
                // refresh place-holder
                if (section.metaData.isPlaceHolder && hasAccount(section.tocSection.service)) {
                    sectionsUpdated = true;
                    section.setPlaceHolder(false);
                    section.needsUpdate = true;
                }
            } else {
                if (section.tocSection._private && section.tocSection.service.equals(account.getService())) {
                    sectionsUpdated = true;
                    section.needsUpdate = true;
                }
            }
        }

        if (sectionsUpdated) {
            manager.requestUpdate(false);
        }
    }

    /**
     * Reconciles local sections with a state from the server. Invalid states are tracked and
     * ignored, and an equal revision only refreshes placeholders. An unmodified older state only
     * lends its revision number. Anything else replaces userState, is saved, and drives the
     * rebuild below.
     */
    void applyUserState(UserState remoteState) {
        if (remoteState.state == null || remoteState.state.data == null || remoteState.state.data.tocSections == null) {
            UsageEventV1.track("unwanted.invalid_state_in_syncUserState");
            return;
        }

        final int currentRevision = getRevision();
        if (remoteState.getRevision() == currentRevision) {
            updatePrivateSections(null);
            return;
        }

        if (remoteState.state.unmodified && remoteState.getRevision() < currentRevision) {
            userState.state.revision = remoteState.state.revision;
            return;
        }

        userState = remoteState;
        stateChangeTime = 0;
        saveUserState();

        Set<String> sectionsInState = new HashSet<String>();
        for (TocSection section : remoteState.state.data.tocSections) {
            sectionsInState.add(section.remoteid);
        }

        // An empty remote list stops here, after userState was already replaced and saved, so no
        // local section is removed.
        if (sectionsInState.size() == 0) {
            log.warning("refusing to nuke all my sections on a user sync: %s", remoteState);
            return;
        }

        // Set so that changers pushed during the rebuild apply locally without starting a sync.
        // The finally block clears it even if something throws.
        syncInProgress = true;
        try {
            FlipboardManager flipboard = FlipboardManager.instance;
            // first, walk our current set of sections, remove sections not in the downloaded state (and not library sections)
            for (int i = sections.size() - 1; i >= 0; i--) {
                Section section = sections.get(i);
                if (section.tocSection.isLibrarySection
                        || sectionsInState.contains(section.tocSection.remoteid)
                        || sectionsInState.contains(section.tocSection.unreadRemoteid)) {
                    continue;
                }
                removeSectionInternal(section, false, false, null);
            }

            // now insert a placeholder/real section for every section in state
            boolean sectionsNeedReordering = false;
            boolean userDataChanged = false;

            // Numbering starts at 1 because 0 belongs to the cover section. For example, take
            // remote [X, Y] with a local X at 3: X becomes 1 and is saved, Y becomes 2, and a
            // re-sort follows.
            int position = 1;
            for (TocSection tocSection : remoteState.state.data.tocSections) {
                Section section = new Section(tocSection);
                // insertSection returns the existing match when there is one, so identity tells
                // whether this section is new.
                Section inserted = insertSection(section, -1, false, false, false, null);
                boolean wasAdded = inserted == section;
                userDataChanged |= wasAdded;

                if (inserted.position != position) {
                    inserted.position = position;
                    sectionsNeedReordering = true;
                    saveSection(inserted);
                }

                // A new section whose remote id is an auth service with no account under that id
                // becomes a placeholder. An existing placeholder whose account now exists turns
                // real and is flagged. Any other new section is just flagged for update.
                if (wasAdded && flipboard.isAuthService(inserted.tocSection.remoteid) && !hasAccount(inserted.tocSection.remoteid)) {
                    inserted.setPlaceHolder(true);
                } else if (!wasAdded && inserted.metaData.isPlaceHolder && hasAccount(inserted.tocSection.remoteid)) {
                    inserted.setPlaceHolder(false);
                    inserted.needsUpdate = true;
                    userDataChanged = true;
                } else if (wasAdded) {
                    // set update flag for section if it is newly inserted
                    inserted.needsUpdate = true;
                }

                position++;
            }

            // A reorder sends SECTIONS_CHANGED with the user; otherwise a data change sends it
            // with null.
            if (sectionsNeedReordering) {
                sortSections();
                notifyObservers(User$Message.SECTIONS_CHANGED, this);
            } else if (userDataChanged) {
                notifyObservers(User$Message.SECTIONS_CHANGED, null);
            }

            if (userDataChanged) {
                flipboard.requestUpdate(false);
                FlipboardManager.instance.updateSections(sections);
            }

            flipboard.userStateChanged(this);
        } finally {
            syncInProgress = false;
        }
    }

    /**
     * Loads stored sections, makes sure a cover section sits at index 0, and removes stale private
     * sections. The load counts as stale when at least 600000 ms have passed since lastUpdateTime,
     * and that sets each loaded section's needsUpdate.
     */
    private void loadSections() {
        List<Section> staleSections = new ArrayList<Section>();
        FlipboardManager flipboard = FlipboardManager.instance;
        boolean stale = System.currentTimeMillis() - lastUpdateTime >= 600000L;
        flipboard.runDatabase("sections", true, new LoadSectionsHandler(this, staleSections, stale));
        // With no stored cover row, a default cover section is created and a task inserts it into
        // the list.
        if (coverSection == null) {
            coverSection = new Section("auth/flipboard/coverstories", "Cover Stories", "", "", false);
            FlipboardManager.instance.runTask("User:loadSections", new LoadCoverStoriesRunnable(this));
            coverSection.needsUpdate = true;
        }

        sortSections();

        // If the cover is not first, it moves to the front and every section is renumbered from 0.
        // For example, [A 0, cover 1, B 2] becomes [cover 0, A 1, B 2].
        if (coverSection.position != 0) {
            sections.remove(coverSection);
            sections.add(0, coverSection);
            // reset positions
            int nextIndex = 0;
            for (Section section : sections) {
                section.position = nextIndex++;
            }
        }

        // Stale sections are deleted from the database, and the state is resynced without them
        // through pushStateChange(null).
        if (staleSections.size() > 0) {
            flipboard.runDatabaseHandler("sections", new DeleteSectionsHandler(this, staleSections));
            pushStateChange(null);
        }

        notifyObservers(User$Message.SECTIONS_CHANGED, this);
    }

    /**
     * Sorts by position and installs a new CopyOnWriteArrayList built from the sorted array. With
     * one section or none, the list is left as it is.
     */
    void sortSections() {
        if (sections.size() > 1) {
            Section[] array = new Section[sections.size()];
            sections.toArray(array);
            Arrays.sort(array, new SectionOrderComparator(this));
            sections = new CopyOnWriteArrayList<Section>(array);
        }
    }

    final Observer<Section, Section$Message, Object> sectionObserver;

    public void addPendingSection(Section section) {
        pendingSections.add(section);
    }

    public void clearPendingSections() {
        pendingSections.clear();
    }

    /**
     * Adds a section, replacing a matching existing section at its position.
     *
     * @param section  the section to add
     * @param from     where the follow was initiated
     */
    public Section addSection(Section section, UsageEvent$FollowFrom from) {
        // Replaces a matching section in place. For example, with a match at index 2 the old one
        // is removed and the new one inserted at 2. With no match, position ends at
        // sections.size(), so the section is appended.
        int position = 0;
        Section existing = null;
        // linear search
        for (Section candidate : sections) {
            if (candidate.matches(section)) {
                existing = candidate;
                break;
            }
            position++;
        }

        // if a version of this section currently exists, drop it so the new
        // one takes its position, etc. quasi-replace operation.
        if (existing != null) {
            // resort is false here because insertSection renumbers right after.
            removeSectionInternal(existing, false, true, from);
        }

        return insertSection(section, position, true, true, true, from);
    }

    /**
     * Appends through insertSection with -1 and renumbers positions when the section is new.
     */
    public Section addSectionWithOptions(Section section, boolean notifySubscribe, boolean notify, UsageEvent$FollowFrom from) {
        return insertSection(section, -1, true, notifySubscribe, notify, from);
    }

    /**
     * Marks an author section as followed and notifies at once, then sends a follow request only
     * when the author's userid is known; FollowAuthorCallback reverts the flag on failure. The
     * section is then added whether or not it is an author section.
     */
    public Section followAuthor(final Section section, UsageEvent$FollowFrom from) {
        if (section != null && section.isAuthorSection()) {
            final boolean wasFollowing = section.tocSection.isFollowingAuthor;
            if (section.tocSection.userid != null) {
                List<String> friendIds = Collections.singletonList(section.tocSection.userid);
                FlapClient.getInstance().follow(friendIds, section.tocSection.service, null, new FollowAuthorCallback(this, friendIds, section, section, wasFollowing, from));
            }
            section.tocSection.isFollowingAuthor = true;
            notifyObservers(User$Message.FOLLOWING_CHANGED, section);
        }
        return addSectionWithOptions(section, true, true, from);
    }

    /**
     * Returns the existing matching section untouched, or adds this one. The state change places
     * it, a row is inserted, it joins the cache and the observer, and SECTION_ADDED is sent. For a
     * non-cover section, a position of -1 or 0 appends, as AddSectionStateChanger decides.
     */
    private Section insertSection(Section section, int position, boolean updatePositions, boolean notifySubscribe, boolean notify, UsageEvent$FollowFrom from) {
        // if a matching section is already there, return it unchanged
        for (Section candidate : sections) {
            if (candidate.matches(section)) {
                return candidate;
            }
        }

        pushStateChange(new AddSectionStateChanger(this, section, position));

        // Checked before saving, so a section that arrives with items is marked clean afterwards.
        boolean hasItems = section.items != null && section.items.size() > 0;
        this.manager.runDatabase("sections", true, new SaveSectionHandler(this, section, notifySubscribe, from));
        SectionDataCache.add(section);
        section.register(sectionObserver);
        notifyObservers(User$Message.SECTION_ADDED, section);
        if (updatePositions) {
            updateSectionPositions(sections, notify);
        } else if (notify) {
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
        }
        if (hasItems) {
            section.setDirty(false);
        }

        // The section is handed to updateSections at once only with notify, and never for cover
        // stories or a section whose inProgress is set.
        if (notify && !section.inProgress.get() && !section.isCoverStories()) {
            FlipboardManager.instance.updateSections(Collections.singletonList(section));
        }
        return section;
    }

    /**
     * Adds first-run sections in a set order. Preselected choices are added after skipping the
     * first count of them. Once the second choice is passed, auth-service defaults go in as
     * placeholders, and non-auth defaults follow at the end. For example, count 1 with preselected
     * A, B, C gives: A skipped, B added, auth defaults, C, then the rest.
     */
    public void addFirstRunSections(ConfigFirstLaunch firstLaunch, int count, UsageEvent$FollowFrom from) {
        List<FirstRunSection> defaultSections;
        if (!FlipboardApplication.instance.skipTopicPicker && firstLaunch.TopicPickerDefaultSections != null) {
            defaultSections = firstLaunch.TopicPickerDefaultSections;
        } else {
            defaultSections = firstLaunch.DefaultSections;
        }

        int i = 0;
        for (FirstRunSection section : firstLaunch.SectionsToChooseFrom) {
            if (section.preselected) {
                // the first count preselected sections are skipped
                if (count > 0) {
                    --count;
                } else {
                    Section discoverSection = new Section(section, section.title);
                    addSectionWithOptions(discoverSection, true, true, from);
                    discoverSection.needsUpdate = true;
                }
            }
            i++;
            // Runs once, after the second choice, so with fewer than two choices no auth-service
            // default is added.
            if (i == 2) {
                for (FirstRunSection defaultSection : defaultSections) {
                    if (FlipboardManager.instance.isAuthService(defaultSection.remoteid)) {
                        Section firstSection = new Section(
                                defaultSection.remoteid, defaultSection.title, defaultSection.remoteid, null, false);
                        firstSection.setPlaceHolder(true);
                        addSectionWithOptions(firstSection, true, true, from);
                    }
                }
            }
        }
        for (FirstRunSection defaultSection : defaultSections) {
            if (!FlipboardManager.instance.isAuthService(defaultSection.remoteid)) {
                Section firstSection = new Section(defaultSection, defaultSection.title);
                addSectionWithOptions(firstSection, true, true, from);
                firstSection.needsUpdate = true;
            }
        }
    }

    /**
     * Removes all sections.
     */
    public void removeAllSections() {
        // The cache is cleared before the sections are dropped one by one through the state
        // changer.
        SectionDataCache.clear();
        pushStateChange(new RemoveAllSectionsStateChanger(this));
    }

    public void saveSection(Section section) {
        // Queues a full row update for the section on the sections database.
        manager.runDatabaseHandler("sections", new UpdateSectionHandler(this, section, System.currentTimeMillis()));
    }

    /**
     * With adjust, non-negative indexes shift up by one so callers can count from after the cover,
     * turning 0 into 1. Index 0 is then refused, which keeps the cover first. The move itself runs
     * as a separate task.
     */
    public boolean moveSection(int fromIndex, int toIndex, boolean adjust) {
        if (adjust) {
            fromIndex = fromIndex >= 0 ? fromIndex + 1 : fromIndex;
            toIndex = toIndex >= 0 ? toIndex + 1 : toIndex;
        }

        if (fromIndex == 0 || toIndex == 0) {
            return false;
        }

        FlipboardManager.instance.runTask("User:MoveSection", new MoveSectionRunnable(this, fromIndex, toIndex));
        return true;
    }

    /**
     * Renumbers sections through SortSectionsStateChanger. Changed ones trigger SECTIONS_CHANGED
     * and a position save 1000 ms later; otherwise SECTIONS_CHANGED is sent only when asked for.
     * An empty list returns early, which the changer's get(0) relies on.
     */
    public void updateSectionPositions(List<Section> newPositions, boolean notifySectionsChanged) {
        if (newPositions.size() == 0) {
            return;
        }

        List<Section> positionChanged = new ArrayList<Section>();
        pushStateChange(new SortSectionsStateChanger(this, newPositions, positionChanged));

        if (positionChanged.size() > 0) {
            // Notify observers that section(s) have changed order
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
            this.manager.runDelayed(1000, new SavePositionsRunnable(this, positionChanged));
        } else if (notifySectionsChanged) {
            notifyObservers(User$Message.SECTIONS_CHANGED, null);
        }
    }

    /**
     * Removes the section and any author follow associated with it.
     */
    public boolean unfollowAuthor(Section section, UsageEvent$FollowFrom from) {
        // The section is removed first, whatever kind it is. For author sections the flag is then
        // cleared at once, and UnfollowAuthorCallback restores it on failure.
        boolean deleted = removeSectionInternal(section, true, true, from);
        if (section.isAuthorSection()) {
            final boolean wasFollowing = section.isFollowingAuthor();
            List<String> followIds = Collections.singletonList(section.tocSection.userid);
            FlapClient.getInstance().unfollow(followIds, "flipboard", null, new UnfollowAuthorCallback(this, section, wasFollowing));
            section.tocSection.isFollowingAuthor = false;
            notifyObservers(User$Message.FOLLOWING_CHANGED, section);
        }
        return deleted;
    }

    /**
     * Removes a section.
     */
    public boolean dropSection(Section section) {
        return removeSectionInternal(section, true, true, null);
    }

    /**
     * Looks the id up with findSection's auth/ fallback and returns false when nothing matches.
     */
    public boolean removeSectionById(String id) {
        Section section = findSection(id);
        if (section != null) {
            return removeSectionInternal(section, true, true, null);
        }

        return false;
    }

    /**
     * Puts the new magazine at the index of the first one with the same target. MAGAZINES_CHANGED
     * is sent even when none matched.
     */
    public void updateMagazine(Magazine magazine) {
        for (int i = 0; i < magazines.size(); i++) {
            if (magazines.get(i).magazineTarget.equals(magazine.magazineTarget)) {
                magazines.remove(i);
                magazines.add(i, magazine);
                break;
            }
        }
        notifyObservers(User$Message.MAGAZINES_CHANGED, null);
    }

    /**
     * New magazines go first; nothing happens until the list has been loaded.
     */
    public void addMagazine(Magazine magazine) {
        if (magazines != null) {
            magazines.add(0, magazine);
            notifyObservers(User$Message.MAGAZINES_CHANGED, null);
        }
    }

    public Magazine getMagazine(String magazineTarget) {
        if (magazines != null) {
            for (Magazine magazine : magazines) {
                if (magazine.magazineTarget.equals(magazineTarget)) {
                   return magazine;
                }
            }
        }

        return null;
    }

    /**
     * Shared removal path that never removes the cover section. The follow-up work runs only when
     * pushStateChange returns true: database delete, cache removal, renumbering or a plain notice,
     * the preference read by hasRemovedSection, zeroing databaseId, and SECTION_REMOVED.
     */
    private boolean removeSectionInternal(Section section, boolean resort, boolean notifyFlapWhenUnsubscribe, UsageEvent$FollowFrom from) {
        if (section == coverSection) {
            return false;
        }

        boolean deleted = pushStateChange(new RemoveSectionStateChanger(this, section, notifyFlapWhenUnsubscribe, from));
        if (deleted) {
            manager.runDatabase("sections", true, new DeleteSectionHandler(this, section));
            SectionDataCache.remove(section);
            if (resort) {
                updateSectionPositions(sections, true);
            } else {
                notifyObservers(User$Message.SECTIONS_CHANGED, null);
            }
            FlipboardManager.instance.prefs.edit().putBoolean("user_has_removed_section", true).apply();
            section.databaseId = 0;
            notifyObservers(User$Message.SECTION_REMOVED, section);
        }
        return deleted;
    }

    /**
     * Logs a mute usage event and builds a muted-author entry from the item. The entry is scoped
     * to the section's remote id, or to null without a section, and MUTED_AUTHORS_CHANGED is sent
     * after muting.
     */
    public void muteAuthor(FeedItem item, Section section) {
        UsageV2MigrationHelper.getSocialActionEvent(
                UsageEvent$EventCategory.social,
                UsageEvent$EventAction.mute,
                section,
                item,
                null).submit();
        UserState$MutedAuthor author = new UserState$MutedAuthor();
        author.authorID = item.userid;
        author.authorUsername = item.authorUsername;
        author.authorDisplayName = ItemDisplayUtil.getAuthorDisplayName(item);
        author.serviceName = item.service;
        String sectionId = section != null ? section.tocSection.remoteid : null;
        muteAuthors(Collections.singletonList(author), sectionId);
        notifyObservers(User$Message.MUTED_AUTHORS_CHANGED, null);
    }

    /**
     * Every section's refresh is called after the state change.
     */
    public void muteAuthors(List<UserState$MutedAuthor> authors, String sectionId) {
        pushStateChange(new MuteAuthorsStateChanger(this, authors, sectionId));
        refreshAllSections();
    }

    public void unmuteAuthors(List<UserState$MutedAuthor> authors, String sectionId) {
        pushStateChange(new UnmuteAuthorsStateChanger(this, authors, sectionId));
        refreshAllSections();
        notifyObservers(User$Message.MUTED_AUTHORS_CHANGED, null);
    }

    /**
     * Status items are hidden outright when status updates are turned off. Otherwise the item, its
     * primary item and its original are each checked against the muted authors for sectionId and
     * against the hidden URLs. The first hit returns true.
     */
    public boolean isItemHidden(FeedItem item, String sectionId) {
        if (!showStatusUpdates && item.type.equals("status")) {
            return true;
        }
        if (userState != null) {
            FeedItem[] items = { item, item.getPrimaryItem(), item.getOriginal() };
            for (FeedItem targetItem : items) {
                UserState$MutedAuthor author = new UserState$MutedAuthor();
                author.authorID = targetItem.userid;
                author.authorUsername = targetItem.authorUsername;
                author.authorDisplayName = targetItem.authorDisplayName;
                author.serviceName = targetItem.service;
                if (userState.isAuthorMuted(author, sectionId)) {
                    return true;
                }
                String sourceURL = targetItem.sourceURL;
                if (sourceURL != null && userState.isHiddenURL(sourceURL)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Items without a source URL are ignored, since hiding works by URL.
     */
    public void hideItem(FeedItem item) {
        String sourceURL = item.sourceURL;
        if (sourceURL != null) {
            pushStateChange(new HideItemStateChanger(this, sourceURL, item));
        }
    }

    private void refreshAllSections() {
        for (Section section : sections) {
            section.refresh(null);
        }
    }

    public static boolean isNotInLaunch() {
        return !LaunchActivity.isRunning();
    }

    public void logSections() {
        (new Object[1])[0] = sections.size();
        for (Section section : sections) {
            (new Object[1])[0] = section;
        }
    }

    public UserState copyState() {
        return new UserState(userState);
    }

    /**
     * Walks the configured services in manager order and returns the service of the first one with
     * an account. It returns null without a UserState or when nothing matches.
     */
    public String getFirstServiceName() {
        if (userState == null) {
            return null;
        }
        for (ConfigService service: manager.configServices) {
            Account account = getAccount(service.id);
            if (account != null) {
                return account.getService();
            }
        }
        return null;
    }

    /**
     * Only server-provided subscription services get a status; others get null. No account, or an
     * account that is not subscribed, gives needsSubscription. A subscribed account gives
     * subscribed when entitled and needsUpgrade otherwise.
     */
    public String getSubscriptionStatus(String service) {
        ConfigService configService = FlipboardManager.instance.getConfigService(service);
        if (!configService.fromServer || !configService.isSubscriptionService) {
            return null;
        }

        String status;
        Account account = getAccount(configService.id);
        if (account == null) {
            status = "needsSubscription";
        } else if (account.isSubscribed()) {
            status = account.isEntitled() ? "subscribed" : "needsUpgrade";
        } else {
            // not subscribed.
            status = "needsSubscription";
        }
        return status;
    }

    /**
     * Checks entitlement before subscription, so an entitled account reads entitled even when it
     * is also subscribed.
     */
    public String getAccountStatus(final String id) {
        String status;
        Account account = getAccount(id);
        if (account == null) {
            status = "unauthenticated";
        } else if (account.isEntitled()) {
            status = "entitled";
        } else if (account.isSubscribed()) {
            status = "subscribed";
        } else {
            status = "authenticated";
        }
        return status;
    }


    public String getSubscriptionLevel(final String id) {
        String subscriptionLevel = null;
        Account account = getAccount(id);
        if (account != null) {
            subscriptionLevel = account.userService.subscriptionLevel;
        }
        return subscriptionLevel;
    }

    /**
     * True if the user needs to be navigated to first run setup.
     */
    public boolean needsFirstRunSetup() {
        // Only logged-out users qualify, and only with no sections or with cover stories first.
        if (!isLoggedIn() && (sections.isEmpty() || sections.get(0).isCoverStories())) {
            return true;
        }

        return false;
    }

    /**
     * Clears out all this user's sections' items.
     */
    public void clearItems() {
        // All sections share one empty list instance and lose their toc item and their cache
        // entry.
        ArrayList<FeedItem> items = new ArrayList<FeedItem>(0);
        for (Section section : sections) {
            section.setTocItem(null);
            section.setItems(items);
            SectionDataCache.remove(section);
        }
    }

    /**
     * Fetches the first section that has no toc item.
     */
    public void refreshEmptySection() {
        // Fetches only the first section without a toc item, then stops.
        for (Section section : sections) {
            if (section.tocItem == null) {
                section.fetch(true, null, null);
                break;
            }
        }
    }

    public List<Magazine> getMagazines() {
        // When the list is not loaded and the uid is valid, it starts a fetch and returns an empty
        // list for now. With uid "0" or null, an unloaded list comes back as null.
        if (magazines == null && hasValidUid()) {
            fetchMagazines();
            return Collections.emptyList();
        }

        return magazines;
    }

    public List<Magazine> getAllMagazines() {
        List<Magazine> all = new ArrayList<Magazine>();
        if (magazines != null) {
            all.addAll(magazines);
        }

        if (contributorMagazines != null) {
            all.addAll(contributorMagazines);
        }
        return all;
    }

    /**
     * When magazines are not loaded, a fetch is started and null is returned.
     */
    public Magazine findMagazine(String target) {
        if (magazines != null) {
            for (Magazine magazine : magazines) {
                if (magazine.magazineTarget.equals(target)) {
                    return magazine;
                }
            }
        } else {
            fetchMagazines();
        }

        return null;
    }

    public void setMagazines(List<Magazine> magazines) {
        // null is ignored, so a reply without magazines keeps the current list.
        if (magazines != null) {
            this.magazines = magazines;
        }
    }

    public void fetchMagazines() {
        // compareAndSet from 0 to 2 lets only one pair of requests run at a time; a call while any
        // request is pending does nothing. Both requests use the uid of FlipboardManager's current
        // user.
        if (hasValidUid() && pendingRequests.compareAndSet(0, 2)) {
            FlapClient.getInstance().getUserMagazines(FlipboardManager.instance.user.uid, new UserMagazinesCallback(this));
            FlapClient.getInstance().getContributorMagazines(FlipboardManager.instance.user.uid, new ContributorMagazinesCallback(this));
        }
    }

    public void saveMagazines(final List<Magazine> magazines, final boolean contributorMagazines) {
        FlipboardManager.instance.runDatabaseHandler("magazines", new SaveMagazinesHandler(this, contributorMagazines, magazines));
    }

    public FLObject getPushNotificationSettings() {
        return userState == null ? null : userState.getPushNotificationSettings();
    }

    public void setPushNotificationSettings(FLObject settings) {
        pushStateChange(new SetPushSettingsStateChanger(this, settings));
    }

    public List<String> getSelectedShareServices() {
        return userState != null ? userState.getSelectedShareServices() : null;
    }

    /**
     * Like isLoggedIn, but also false for a null uid.
     */
    public boolean hasValidUid() {
        return uid != null && !uid.equals("0");
    }

    public static boolean hasRemovedSection() {
        return FlipboardManager.instance.prefs.getBoolean("user_has_removed_section", false);
    }

    @Override
    public String toString() {
        return Format.format("User[uid=%s: %d sections, %d accounts]", uid, Integer.valueOf(sections.size()),
                Integer.valueOf(accounts.size()));
    }

    /**
     * Returns the service names joined with commas in map iteration order, or an empty string when
     * there are no accounts.
     */
    public String getServiceNames() {
        String serviceNames = "";
        if (accounts != null && !accounts.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Iterator<Map.Entry<String, Account>> it = accounts.entrySet().iterator(); it.hasNext(); ) {
                builder.append(it.next().getValue().getService());
                if (it.hasNext()) {
                    builder.append(", ");
                }
            }
            serviceNames = builder.toString();
        }
        return serviceNames;
    }
}
