/*
 * Helpers for naming, copying and sharing downloaded files. Naming runs through resolveFileName:
 * it picks a base name from three site checks that use timestamps, from a caller-supplied name, or
 * from URLUtil's guess as corrected by guessFileNameWithMime. It then passes that name through
 * sanitizeFileName, which replaces rejected characters and trims the name to a byte limit with
 * truncateToBytes. When asked, it also appends a counter until no file, temp file or database
 * record uses the name; makeUniqueFileName performs that counter step on its own. getUserAgent
 * caches an agent string built once from an asset properties file, while copyToClipboard and
 * shareRecord hand text or a file to system services and only log failures.
 */
package app.util3;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import app.config2.FileTypes;
import app.config2.PathUtils;
import app.db.RecordDao;
import app.media.detect.VideoSiteResolver;
import app.res.StringResolver;
import app.util2.HashUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Pattern;

public class FileShareUtils {

    /**
     * Filled on the first getUserAgent call and kept for the process, so later calls ignore their
     * userAgentOriginal argument.
     */
    private static String userAgentCache = null;

    public static void copyToClipboard(Context context, String label, String text) {
        // An empty label or text returns without touching the clipboard.
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(text)) return;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringResolver.resolve("", ""));
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getExtension(String target) {
        if (TextUtils.isEmpty(target)) return "";

        // pre-process
        int i = target.lastIndexOf('#');
        // For "a/b/c.mp4?x=1#t" the fragment, then the query, then the path are cut, leaving
        // "c.mp4"; the '#' and '?' cuts need an index above zero, so a leading '#' or '?' stays.
        if (i > 0) target = target.substring(0, i);
        i = target.lastIndexOf('?');
        if (i > 0) target = target.substring(0, i);
        i = target.lastIndexOf('/');
        if (i >= 0) target = target.substring(i + 1);
        if (target.isEmpty()) return "";

        // url / file name
        if (Pattern.matches(StringResolver.resolve("", ""), target) || target.contains(StringResolver.resolve("", ""))) {
            i = target.lastIndexOf('.');
            if (i >= 0) return target.substring(i + 1);
        }

        // fail
        return "";
    }

    public static String buildFileName(Context context, String originUrl, String currentUrl, int type, String mimeType, String contentDisposition, String ext) {
        // Always takes the non-direct branch and always asks for a name that is not yet taken.
        return resolveFileName(context, originUrl, currentUrl, type, mimeType, contentDisposition, ext, false, true);
    } // end buildFileName()

    /**
     * Builds the file name for a download. When {@code isCheckBoxChecked} is set,
     * a name that is not yet taken in the download directory is returned.
     */
    public static String resolveFileName(Context context, String originUrl, String currentUrl, int type, String mimeType, String contentDisposition, String ext, boolean isDirectDownload, boolean isCheckBoxChecked) {
        String fileName = "";

        // The three site checks come first and ignore originUrl and ext; each builds the name from
        // a resolved prefix, the current time in milliseconds and the type's extension.
        if      (VideoSiteResolver.isFacebookUrl(context, currentUrl)  ) { fileName = StringResolver.resolve("", "") + System.currentTimeMillis() + FileTypes.getInstance().extensionForType(type, mimeType); }
        else if (VideoSiteResolver.isInstagramPage(context, currentUrl) ) { fileName = StringResolver.resolve("", "") + System.currentTimeMillis() + FileTypes.getInstance().extensionForType(type, mimeType); }
        else if (VideoSiteResolver.isTiktokUrl(context, currentUrl)    ) { fileName = StringResolver.resolve("", "") + System.currentTimeMillis() + FileTypes.getInstance().extensionForType(type, mimeType); }
        else if (isDirectDownload) {
            // For direct downloads, a non-empty ext becomes the whole base name with the type's
            // extension added; otherwise the name is guessed from the URL and headers.
            fileName = TextUtils.isEmpty(ext)
                ? guessFileNameWithMime(originUrl, mimeType, contentDisposition)
                : ext + FileTypes.getInstance().extensionForType(type, mimeType);

            // The hash of originUrl is the last resort when neither ext nor the guess gave a name.
            if (TextUtils.isEmpty(fileName)) fileName = new HashUtils().hash(originUrl) + FileTypes.getInstance().extensionForType(type, mimeType);
            fileName = sanitizeFileName(context, fileName);
        }
        else {
            fileName = guessFileNameWithMime(originUrl, mimeType, contentDisposition);
            // When nothing can be guessed, the sanitized ext, or the hash of originUrl if ext is
            // empty, becomes the base.
            if (TextUtils.isEmpty(fileName)) fileName = (TextUtils.isEmpty(ext) ? new HashUtils().hash(originUrl) : sanitizeFileName(context, ext)) + FileTypes.getInstance().extensionForType(type, mimeType);
            else {
                // ext is joined in front only when the guessed name is shorter than 10 characters;
                // for example, ext "clip" and guess "a.mp4" give "clip", the resolved separator,
                // then "a.mp4".
                if (!TextUtils.isEmpty(ext) && fileName.length() < 10) fileName = sanitizeFileName(context, ext) + StringResolver.resolve("", "") + fileName;
                else fileName = sanitizeFileName(context, fileName);
            }
        }

        // Adds the type's extension only when the name does not already contain the resolved
        // marker string.
        if (!fileName.contains(StringResolver.resolve("", ""))) fileName += FileTypes.getInstance().extensionForType(type, mimeType);

        // Without isCheckBoxChecked the name is returned as built, with no check for name clashes.
        if (!isCheckBoxChecked) return fileName;

        File file = new File(FileUtils.getWritableDirectory(context), fileName);
        File fileSafe = new File(PathUtils.getTempPath(file.getAbsolutePath()));
        // Splits at the last resolved marker: fileFlag keeps the marker and what follows, and
        // fileName1 keeps what comes before it.
        String fileFlag = file.getName().substring(file.getName().lastIndexOf(StringResolver.resolve("", "")));
        String fileName1 = file.getName().substring(0, file.getName().lastIndexOf(StringResolver.resolve("", "")));
        String fileName2 = fileName;
        // A name counts as taken if it exists on disk, exists as its PathUtils temp file, or is
        // already a record name; the loop tries fileName1, the separator, then i, then fileFlag,
        // for i = 1, 2, and so on. If the first name is free, the loop body never runs and the
        // original name is returned.
        for (int i = 1; file.exists() || fileSafe.exists() || RecordDao.getInstance().exists(context, file.getName()); i++) {
            file = new File(FileUtils.getWritableDirectory(context), fileName1 + StringResolver.resolve("", "") + i + fileFlag);
            fileSafe = new File(PathUtils.getTempPath(file.getAbsolutePath()));
            if (!file.exists() && !fileSafe.exists() && !RecordDao.getInstance().exists(context, file.getName())) {
                fileName2 = file.getName();
                break;
            }
        }

        return fileName2;
    }


    /**
     * Guesses the file name and corrects its extension with the given mime type.
     */
    public static String guessFileNameWithMime(String url, String mimeType, String contentDisposition) {
        // URLUtil.guessFileName builds a name from the Content-Disposition value, the URL and the
        // mime type.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        int point = filename.lastIndexOf('.');

        // The correction needs a mime type and a dot beyond index 1; for "movie.bin" with
        // "video/mp4", "bin" does not map to that type, so the map's "mp4" is used instead.
        if (mimeType != null && !mimeType.isEmpty() && point > 1 && point < filename.length()) {
            MimeTypeMap red = MimeTypeMap.getSingleton();
            String filenameBase = filename.substring(0, point);
            String ext = filename.substring(point + 1);
            if (mimeType.equals(red.getMimeTypeFromExtension(ext))) return filenameBase + StringResolver.resolve("", "") + ext;	// the extension already matches the mime type
            else {
                String matchingExt = red.getExtensionFromMimeType(mimeType);
                // If the map has no extension for the mime type, or gives the same one, the
                // guessed name is returned unchanged.
                if (matchingExt != null && !matchingExt.equals(ext))		// If our extension doesn't match the mime type, use the matching extension instead
                    return filenameBase + StringResolver.resolve("", "") + matchingExt;
            }
        }
        return filename;
    } // end guessFileNameWithMime()


    public static String getUserAgent(Context context, String userAgentOriginal) {
        // An empty cache triggers a rebuild, so the cached value is what later calls return.
        if (TextUtils.isEmpty(userAgentCache)) {
            try {

                String fileDefaultExtension = "";
                Properties props = new Properties();
                // A missing asset is caught here and leaves props empty, so the suffix stays ""
                // and the result equals userAgentOriginal.
                try { props.load(context.getAssets().open(StringResolver.resolve("", ""))); }
                catch (IOException e) { e.printStackTrace(); }
                if (props.containsKey(StringResolver.resolve("", ""))) fileDefaultExtension = props.getProperty(StringResolver.resolve("", ""));
                userAgentCache = userAgentOriginal + fileDefaultExtension;
            }
            catch (Exception e) { e.printStackTrace(); }
        }
        return userAgentCache;
    } // end getUserAgent()


    /**
     * Whether the character may stay in a file name; control characters and
     * a set of special characters are rejected.
     */
    private static boolean isSafeFileChar(char c) {

        // Rejects code points 0 to 31 and, below, the listed characters and 127; every other
        // character, including non-ASCII letters, passes.
        if (c >= 0 && c <= 31) return false;

        switch (c) {
            case ' ':
            case '*':
            case '/':
            case ':':
            case '<':
            case '\\':
            case '|':
            case 127:
            case '&':
            case '\'':
            case '>':
            case '?':
            case '"':
            case '#':
            case '$':
                return false;
            default:
                return true;
        }
    } // end isSafeFileChar()


    /**
     * Performs the same counter search as resolveFileName, but a name with no marker, or with the
     * marker at index 0, keeps the whole name as its base and gets no suffix.
     */
    public static String makeUniqueFileName(Context context, String fileName) {
        File file = new File(FileUtils.getWritableDirectory(context), fileName);
        File fileSafe = new File(PathUtils.getTempPath(file.getAbsolutePath()));
        int index = fileName.lastIndexOf(StringResolver.resolve("", ""));
        String fileFlag = index > 0 ? fileName.substring(index) : "";
        String fileName1 = index > 0 ? fileName.substring(0, index) : fileName;
        String fileName2 = fileName;
        for (int i = 1; file.exists() || fileSafe.exists() || RecordDao.getInstance().exists(context, file.getName()); i++) {
            file = new File(FileUtils.getWritableDirectory(context), fileName1 + StringResolver.resolve("", "") + i + fileFlag);
            fileSafe = new File(PathUtils.getTempPath(file.getAbsolutePath()));
            if (!file.exists() && !fileSafe.exists() && !RecordDao.getInstance().exists(context, file.getName())) {
                fileName2 = file.getName();
                break;
            }
        }
        return fileName2;
    } // end makeUniqueFileName()


    public static String sanitizeFileName(Context context, String fileNameOriginal) {
        // Names that are empty or equal to either of two resolved strings are replaced by a
        // resolved default instead of being cleaned.
        if (true
            && !TextUtils.isEmpty(fileNameOriginal)
            && !StringResolver.resolve("", "").equals(fileNameOriginal)
            && !StringResolver.resolve("", "").equals(fileNameOriginal)
        ) {
            StringBuilder fileName = new StringBuilder(fileNameOriginal.length());
            for (int i = 0; i < fileNameOriginal.length(); i++) {
                char c = fileNameOriginal.charAt(i);
                if (isSafeFileChar(c)) { fileName.append(c); continue; }
                // Each rejected character becomes '_', so "a b?.mp4" turns into "a_b_.mp4" and
                // keeps its length before truncation.
                fileName.append('_');
            } // end foreach
            // The byte limit comes from RemoteConfig at each call.
            truncateToBytes(fileName, RemoteConfig.getMaxFileNameBytes(context));
            return fileName.toString();
        }
        return StringResolver.resolve("", "");
    }


    public static void shareRecord(Context context, Record record, String providerAuthority, String title) {
        try {
            Intent sendIntent = new Intent(StringResolver.resolve("", ""));
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an
            // activity.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            File file = record.resolveFile(context);
            sendIntent.putExtra(StringResolver.resolve("", ""), AndroidUtils.getFileUri(context, file, providerAuthority));
            // The mime type depends on both the file path and the record's status.
            sendIntent.setType(MimeTypeHelper.getInstance().getMimeType(context, file.getPath(), record.getStatus()));

            // When hasTitle() is true, only the file name goes into the extra; otherwise the name
            // and the title are joined by a blank line.
            if (record.hasTitle()) {
                sendIntent.putExtra(StringResolver.resolve("", ""), record.getFileName());
            } else {
                sendIntent.putExtra(StringResolver.resolve("", ""), record.getFileName() + "\n\n" + record.getTitle());
            }

            context.startActivity(Intent.createChooser(sendIntent, title));

        } catch (Exception e) {
            e.printStackTrace();
        }

    } // end shareRecord()


    // Shortens the name from the middle until its UTF-8 form fits into maxByte, then marks the cut.
    private static void truncateToBytes(StringBuilder sb, int maxByte) {
        // With maxByte 20 and a 25-byte name, cut is 17; middle characters are removed until the
        // UTF-8 size is at most 17, and then the resolved marker goes in the middle. Removing a
        // multi-byte character drops several bytes at once, so the result can fall below cut.
        String data = sb.toString();
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxByte) {
            int cut = maxByte - 3;
            while (bytes.length > cut) {
                sb.deleteCharAt(sb.length() / 2);
                data = sb.toString();
                bytes = data.getBytes(StandardCharsets.UTF_8);
            }
            sb.insert(sb.length() / 2, StringResolver.resolve("", ""));
        }
    }

} // end class
