/*
 * Static helpers keep each section's item list as JSON, one file per section id, in a "sections"
 * folder of the cache dir. add writes, load reads back, and remove and clear delete. Write errors
 * are logged, and read errors give null.
 */
package flipboard.io;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.List;

/**
 * Keeps each section's items in a file of the app's cache, so they show before the server
 * answers.
 */
public class SectionDataCache {

    private static final Gson gson = new Gson();

    private static File dir() {
        File dir = new File(FlipboardManager.instance.appContext.getCacheDir(), "sections");
        // Runs on every call; a folder that already exists is fine, and the result is ignored.
        dir.mkdirs();
        return dir;
    }

    private static File file(Section section) {
        try {
            // The id is URL-encoded so characters not allowed in file names become percent
            // escapes. UTF-8 is always supported, so the catch is not expected to run.
            return new File(dir(), URLEncoder.encode(String.valueOf(section.getSectionId()), "UTF-8") + ".json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the section's items, when it has any.
     */
    public static void add(Section section) {
        List<FeedItem> items = section.items;
        if (items == null) {
            return;
        }
        // FileWriter replaces any earlier file for the section.
        try (Writer writer = new FileWriter(file(section))) {
            gson.toJson(items, writer);
        } catch (IOException e) {
            flipboard.util.Log.main.warning("cannot cache %s: %s", section, e);
        }
    }

    /**
     * The cached items, or null when none are kept.
     */
    public static List<FeedItem> load(Section section) {
        File file = file(section);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            // The TypeToken keeps the element type, so Gson builds FeedItem objects rather than
            // maps.
            return gson.fromJson(reader, new TypeToken<List<FeedItem>>() { }.getType());
        } catch (IOException e) {
            return null;
        }
    }

    public static void remove(Section section) {
        // A missing file raises no error; delete's result is ignored.
        file(section).delete();
    }

    public static void clear() {
        // listFiles returns null on an I/O error, so that case is skipped.
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
