/*
 * Built once at app start, it sets the static instance first, which FlapClient reads. It keeps the
 * preferences, which hold a device id made on first run and the logged-in uid, opens the SQLite
 * database, loads the raw config with Gson, and then makes the User for the saved uid. Database
 * work runs synchronously under one lock, background tasks run on a single scheduled thread in
 * submission order, and UI work goes to the main looper.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.model.Config;
import flipboard.model.ConfigService;
import flipboard.util.Log;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's singleton: preferences, database, threads, configuration, the server client and the
 * current user.
 */
public class FlipboardManager {

    public static FlipboardManager instance;
    static final Log log = Log.getLog("manager");

    public final Context appContext;
    public final SharedPreferences prefs;
    public final String deviceId;
    /**
     * A daemon timer, so it does not keep the process alive.
     */
    public final Timer timer = new Timer("flipboard-sync", true);
    public final List<ConfigService> configServices;
    public User user;
    public boolean reloginDialogShown;
    public FlipboardActivity currentActivity;
    private boolean paused;

    private final Config config;
    private final SQLiteOpenHelper database;
    private final ScheduledExecutorService tasks = Executors.newSingleThreadScheduledExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Flap flap;

    public FlipboardManager(Context context) {
        instance = this;
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("flipboard", Context.MODE_PRIVATE);
        if (!prefs.contains("device_id")) {
            // apply writes in the background, but the value is in memory at once, so the next line
            // already reads it.
            prefs.edit().putString("device_id", UUID.randomUUID().toString()).apply();
        }
        deviceId = prefs.getString("device_id", null);
        // Version 1 with an empty onUpgrade, so the tables are made only when the file is first
        // created.
        database = new SQLiteOpenHelper(appContext, "flipboard.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Every table holds uid as a column, so rows of several users share a file;
                // userstate keeps one row per uid.
                db.execSQL("CREATE TABLE sections (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, pos INTEGER, descriptor TEXT,"
                        + " metaData TEXT, tocItem TEXT, items BLOB, sectionId TEXT, title TEXT, service TEXT, image TEXT,"
                        + " remoteId TEXT, private INTEGER, unreadRemoteId TEXT)");
                db.execSQL("CREATE TABLE magazines (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, contributor INTEGER, descriptor TEXT)");
                db.execSQL("CREATE TABLE userstate (uid TEXT PRIMARY KEY, state TEXT, pendingState TEXT, lastUpdated INTEGER)");
                db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, service TEXT, userid TEXT, descriptor TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        config = new Gson().fromJson(new InputStreamReader(appContext.getResources().openRawResource(R.raw.config)), Config.class);
        configServices = config.services;
        // With no saved uid the user gets "0", the uid AssignSectionsUidHandler later moves rows
        // away from.
        user = new User(prefs.getString("uid", "0"));
    }

    public Config getConfig() {
        return config;
    }

    /**
     * A service the configuration does not list gets a plain entry named by its id.
     */
    public ConfigService getConfigService(String id) {
        // A linear scan in config order; the first service with the id wins.
        for (ConfigService service : configServices) {
            if (service.id.equals(id)) {
                return service;
            }
        }
        ConfigService service = new ConfigService();
        service.id = id;
        return service;
    }

    /**
     * True for the services the configuration lists.
     */
    public boolean isAuthService(String id) {
        // A listed id yields the very object from the list, which contains therefore finds.
        return configServices.contains(getConfigService(id));
    }

    public synchronized Flap getFlap() {
        // Synchronized, so callers on several threads share one Flap.
        if (flap == null) {
            flap = new Flap();
        }
        return flap;
    }

    /**
     * Runs the handler at once, on the calling thread, against the app's database.
     */
    public void runDatabase(String table, boolean write, DatabaseHandler handler) {
        // The lock on the helper lets only one handler run at a time, whatever its thread; a
        // handler that calls runDatabase again on the same thread re-enters the lock.
        synchronized (database) {
            handler.run(write ? database.getWritableDatabase() : database.getReadableDatabase(), table);
        }
    }

    public void runDatabaseHandler(String table, DatabaseHandler handler) {
        runDatabase(table, true, handler);
    }

    public void runTask(String name, Runnable task) {
        // The name is not used; tasks run one at a time on the single scheduled thread, in the
        // order given.
        tasks.execute(task);
    }

    public void execute(String name, Runnable task) {
        runTask(name, task);
    }

    public void runDelayed(long delayMillis, Runnable task) {
        // Shares that thread, so a delayed task waits behind any task that is running.
        tasks.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void postOnMain(Runnable task) {
        mainHandler.post(task);
    }

    public void postDelayed(long delayMillis, Runnable task) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void checkThread(String name) {
        // Only logs a warning, and the call goes on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            log.warning("%s called off the main thread", name);
        }
    }

    public static boolean isOnline() {
        return NetworkManager.instance.isConnected();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void userStateChanged(User user) {
        log.info("user state changed: %s", user);
    }

    /**
     * Keeps the logged-in uid, so the next start makes the User for it.
     */
    public void userUidChanged(User user) {
        // apply saves in the background; the constructor reads the new uid at the next start.
        prefs.edit().putString("uid", user.uid).apply();
    }

    /**
     * Updates the user's sections that need it, or all of them when forced.
     */
    public void requestUpdate(boolean force) {
        List<Section> sections = new ArrayList<Section>();
        for (Section section : user.sections) {
            // Without force, only sections flagged needsUpdate are asked for; apply clears the
            // flag after a successful reply.
            if (force || section.needsUpdate) {
                sections.add(section);
            }
        }
        if (!sections.isEmpty()) {
            updateSections(sections);
        }
    }

    public void updateSections(List<Section> sections) {
        // force is always false here, so END_UPDATE reports refresh false even for
        // requestUpdate(true). Sections get no callback, so their failures are dropped.
        Flap$UpdateRequest request = getFlap().createUpdateRequest(user, false);
        for (Section section : sections) {
            request.addSection(section, null, null);
        }
        request.submit();
    }
}
