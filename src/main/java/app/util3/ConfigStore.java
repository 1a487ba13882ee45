/*
 * Keeps one configuration string for the process, loaded from a JSON file in an app files
 * subdirectory and written back only when its serialized form changes. The first getInstance call
 * builds the instance, whose constructor reads the file, records the hash of its raw text and
 * copies one string field from the JSON into content. setContent changes only memory. saveContent
 * wraps the current content in a new JSON object, compares that text's hash with the stored hash
 * and rewrites the file if they differ. Failures are printed and passed to ErrorReporter instead
 * of being thrown.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import app.report.ErrorReporter;
import app.res.StringResolver;

/**
 * Configuration store for application settings
 */
public class ConfigStore {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ConfigStore instance;
    private String content;
    /**
     * Hash of the text last read from or written to the file; saveContent writes only when its new
     * JSON text hashes to a different value.
     */
    private long contentHash;

    /**
     * The load runs here, so it happens once per instance, on the getInstance call that creates
     * it.
     */
    private ConfigStore(Context context) {
        loadContent(context);
    }

    /**
     * Read content from file
     */
    private String readContent(Context context) {
        // Stays empty when the directory or the file is missing, and loadContent then skips JSON
        // parsing.
        String content = "";
        File appDir = FileUtils.getFilesSubdir(context, StringResolver.resolve("", ""));

        if (appDir.exists()) {
            File cFile = new File(appDir, StringResolver.resolve("", ""));
            if (cFile.exists()) {
                content = FileUtils.readFileText(cFile.getAbsolutePath());
            }
        }

        return content;
    }

    /**
     * Get singleton instance
     */
    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            // Builds the instance with the application context, so the one-time load does not
            // depend on the caller's Activity.
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Load content from storage
     */
    private void loadContent(Context context) {
        try {
            String content = readContent(context);
            // The hash comes from the raw file text before parsing, so malformed JSON still sets
            // the baseline that saveContent compares against.
            contentHash = content.hashCode();

            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                // A missing field gives the empty default. When the file is empty or absent,
                // content is never set and stays null.
                setContent(jsonObject.optString(StringResolver.resolve("", ""), ""));
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Report exception
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Write content to file
     */
    private void writeFile(Context context, String content) throws IOException {
        File appDir = FileUtils.getFilesSubdir(context, StringResolver.resolve("", ""));
        File cFile = new File(appDir, StringResolver.resolve("", ""));
        // Unlike readContent, this does not check that the directory exists before creating the
        // file in it.
        if (!cFile.exists()) {
            cFile.createNewFile();
        }
        FileUtils.writeFileText(content, cFile.getAbsolutePath());
    }

    /**
     * Get configuration content
     */
    public String getContent() {
        return content;
    }

    /**
     * Save content to storage when it changed
     */
    public void saveContent(Context context) {
        try {
            JSONObject exessJson = new JSONObject();
            // The object holds one field with the current content, so its text, and therefore its
            // hash, depends only on content.
            exessJson.put(StringResolver.resolve("", ""), getContent());

            long newHash = exessJson.toString().hashCode();
            // When the hashes are equal, nothing is written. The hash is stored before writeFile
            // runs, so if the write throws, a later call with the same content does not try again.
            if (contentHash != newHash) {
                contentHash = newHash;
                writeFile(context, exessJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Report exception
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Set configuration content
     */
    public void setContent(String content) {
        // Changes memory only; the file is not updated until saveContent runs.
        this.content = content;
    }
}
