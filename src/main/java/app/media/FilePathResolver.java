/*
 * Turns a content or document Uri into a local file-system path. getFilePath first asks
 * RecordFactory.resolvePath and, when that yields null or throws, falls back to
 * resolveDocumentPath, which returns a two-element array holding a status string and a path. Only
 * when the status equals one particular resolved constant is the path handed back.
 * resolveDocumentPath picks a strategy from the Uri's authority or prefix: returning early,
 * decoding the path, splitting a document id, scanning storage directories, or querying a provider
 * through queryContent. It then checks that the file exists and that its extension passes a
 * filter.
 */
package app.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res.StringResolver;

public class FilePathResolver {
    /**
     * Returns null for a null context, when the fallback gives no array, or when the status is not
     * the accepted one.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (context == null) {
            return null;
        }
        try {
            // Any exception from the first resolver is swallowed, so the document-based fallback
            // still runs.
            String ret = RecordFactory.resolvePath(context, uri);
            if (ret != null) {
                return ret;
            }
        } catch (Exception e) {
        }
        // Passing false makes the fallback project a single column and test the result with
        // isSupportedFile rather than the fixed list of nine constants.
        String[] resolve = resolveDocumentPath(context, uri, false);
        if (resolve == null) {
            return null;
        }
        // Index 0 holds the status and index 1 the path; a non-null path with any other status is
        // still discarded.
        if (StringResolver.resolve("", "").equals(resolve[0])) {
            return resolve[1];
        }
        return null;
    }

    /**
     * Queries the provider and reads string columns from the first row, returning null when the
     * cursor is null or any step throws. With onlySupportedFormats three columns are projected and
     * the value read into dataPath is returned; otherwise one column is projected and returned.
     * Both branches close the cursor after their try block, so a failed read still releases it.
     */
    private static String queryContent(Context context, Uri uri, String selection, String[] selectionArgs,
            boolean onlySupportedFormats) {
        Cursor cursor = null;
        String filePath = null;
        if (onlySupportedFormats) {
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[] { StringResolver.resolve("", ""),
                                StringResolver.resolve("", ""),
                                StringResolver.resolve("", "") },
                        selection, selectionArgs, null);
                if (cursor != null) {
                    // The result of moveToFirst is not checked; on an empty cursor getString
                    // throws, and the catch leaves filePath null.
                    cursor.moveToFirst();
                    String dataPath = cursor.getString(
                            cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));
                    String filterValue = cursor.getString(
                            cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));
                    String relativePath = cursor.getString(
                            cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));
                    String info;
                    if (filterValue != null && relativePath != null) {
                        info = StringResolver.resolve("", "") + filterValue
                                + StringResolver.resolve("", "");
                    } else {
                        int filterBegin = dataPath.lastIndexOf(StringResolver.resolve("", ""));
                        int filterEnd = dataPath.lastIndexOf(StringResolver.resolve("", ""));
                        if (filterBegin != -1 && filterEnd != -1) {
                            info = StringResolver.resolve("", "") + dataPath.substring(filterBegin + 1, filterEnd);
                        }
                    }
                    // filePath is set only after every read above succeeded, so an earlier
                    // exception, including a null dataPath reaching lastIndexOf, yields null.
                    filePath = dataPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return filePath;
        }
        // Used when onlySupportedFormats is false, with the same null-on-failure and close-after
        // rules as the branch above.
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { StringResolver.resolve("", "") }, selection, selectionArgs,
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                filePath = cursor.getString(
                        cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Returns {status, path}, where status is a resolved string and path may be null. Every
     * exception inside the body ends in the final catch, which reports whatever path had been set
     * so far.
     */
    private static String[] resolveDocumentPath(Context context, Uri uri, boolean firstMediaFilter) {
        String path = null;
        try {

            // The first four authority matches return at once with a null path, before any lookup
            // is tried.
            if (uri.getAuthority() != null) {
                if (StringResolver.resolve("", "").equals(uri.getAuthority())) {

                    return new String[] { StringResolver.resolve("", ""), null };
                } else if (StringResolver
                        .resolve("", "")
                        .equals(uri.getAuthority())) {

                    return new String[] { StringResolver.resolve("", ""), null };
                } else if (StringResolver
                        .resolve("", "")
                        .equals(uri.getAuthority())) {

                    return new String[] { StringResolver.resolve("", ""), null };
                } else if (StringResolver
                        .resolve("", "")
                        .equals(uri.getAuthority())) {

                    return new String[] { StringResolver.resolve("", ""), null };
                }
            }
            // Uris starting with a resolved prefix are treated as direct paths: the encoded path
            // is URL-decoded and used as is.
            if (uri.toString().startsWith(StringResolver.resolve("", ""))) {
                path = Uri.decode(uri.getEncodedPath());
            } else if (DeviceChecks
                    .isDocumentUri(context, uri)) {

                if (StringResolver
                        .resolve("", "")
                        .equals(uri.getAuthority())) {

                    // Element 1 of the split document id is used as the row id; an id without the
                    // separator throws, and the outer catch reports a null path.
                    String id = DeviceChecks.getDocumentId(uri).split(StringResolver.resolve("", ""))[1];

                    // firstMediaFilter chooses between the audio and video collections and is also
                    // forwarded as onlySupportedFormats.
                    if (firstMediaFilter) {

                        path = queryContent(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                StringResolver.resolve("", ""),
                                new String[] { id }, firstMediaFilter);

                    } else {

                        path = queryContent(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                StringResolver.resolve("", ""),
                                new String[] { id }, firstMediaFilter);
                    }

                } else if (StringResolver
                        .resolve("", "")
                        .equals(uri.getAuthority())) {

                    String id = DeviceChecks.getDocumentId(uri);
                    // Long.valueOf throws NumberFormatException for a non-numeric id, which lands
                    // in the outer catch.
                    path = queryContent(context,
                            ContentUris.withAppendedId(Uri.parse(StringResolver.resolve("", "")),
                                    Long.valueOf(id)),
                            null, null, firstMediaFilter);

                } else if (StringResolver
                        .resolve("", "")
                        .equals(uri.getAuthority())) {


                    String documentId = DeviceChecks.getDocumentId(uri);
                    // The document id is split into a type part and a relative path; matching the
                    // type case-insensitively selects the primary external storage directory,
                    // anything else triggers the directory scan.
                    String[] split = documentId.split(StringResolver.resolve("", ""));
                    String type = split[0];
                    String relativePath = split[1];

                    if (StringResolver.resolve("", "").equalsIgnoreCase(type)) {
                        path = Environment.getExternalStorageDirectory() + StringResolver.resolve("", "") + relativePath;

                    } else {
                        // Look for the relative path under each storage volume
                        File[] files = new File(StringResolver.resolve("", "")).listFiles();
                        // listFiles returns null when the directory cannot be listed, so a status
                        // with a null path is returned.
                        if (files == null) {
                            return new String[] { StringResolver.resolve("", ""), null };
                        }
                        int length = files.length;
                        int i = 0;
                        // The first listed directory that contains relativePath wins; when none
                        // does, path stays null and the existence check below reports it.
                        while (i < length) {
                            if (new File(files[i].getAbsolutePath(), relativePath).exists()) {
                                path = files[i].getAbsolutePath() + StringResolver.resolve("", "")
                                        + relativePath;
                                break;
                            }
                            ++i;
                        }
                    }
                } else {

                    try {
                        // For other document authorities the raw document id itself is taken as
                        // the path.
                        path = DeviceChecks.getDocumentId(uri);
                    } catch (Exception e) {
                        return new String[] { StringResolver.resolve("", ""), null };
                    }
                }
            } else if (StringResolver
                                                      .resolve("", "")
                                                      .equals(uri.getAuthority())) {
                // Cut the embedded content URI out of the decoded URI
                Uri cleanedUri;
                try {
                    // The whole Uri is decoded so the embedded Uri appears unescaped, then the
                    // text from the header index to the end of the first regex match is parsed.
                    // Example: header at index 30 and match ending at 90 gives characters 30 to
                    // 89; a match ending before the header makes substring throw and the catch
                    // returns a null path.
                    String origUri = Uri.decode(uri.toString());
                    int googleHeaderIndex = origUri.indexOf(StringResolver.resolve("", ""));
                    if (googleHeaderIndex < 0) {
                        return new String[] { StringResolver.resolve("", ""), null };
                    }
                    Pattern pattern = Pattern.compile(StringResolver.resolve("", ""));
                    Matcher matcher = pattern.matcher(origUri);
                    int end = 0;
                    if (matcher.find()) {
                        end = matcher.end();
                    }
                    // end stays 0 only when the pattern finds no match.
                    if (end == 0) {
                        return new String[] { StringResolver.resolve("", ""), null };
                    }
                    cleanedUri = Uri.parse(origUri.substring(googleHeaderIndex, end));
                } catch (Exception e) {
                    return new String[] { StringResolver.resolve("", ""), null };
                }
                path = queryContent(context, cleanedUri, null, null, firstMediaFilter);
            } else {
                path = queryContent(context, uri, null, null, firstMediaFilter);

            }
            // A null or nonexistent path returns the status together with whatever path was found,
            // possibly null.
            if (path == null || !new File(path).exists()) {
                return new String[] { StringResolver.resolve("", ""), path };
            }

            // The text after the last resolved separator is lower-cased with Locale.ENGLISH, so
            // the comparison does not vary with the device locale, and must equal one of nine
            // resolved constants.
            if (firstMediaFilter) {
                if (path.substring(path.lastIndexOf(StringResolver.resolve("", "")) + 1) == null) {
                    return new String[] { StringResolver.resolve("", ""), path };
                }
                String lowerPath = path.substring(path.lastIndexOf(StringResolver.resolve("", "")) + 1)
                        .toLowerCase(Locale.ENGLISH);
                if (!lowerPath
                        .equals(StringResolver
                                .resolve("", ""))
                        && !lowerPath.equals(StringResolver
                                .resolve("", ""))
                        && !lowerPath.equals(StringResolver
                                .resolve("", ""))
                        && !lowerPath.equals(StringResolver
                                .resolve("", ""))
                        && !lowerPath.equals(StringResolver
                                .resolve("", ""))
                        && !lowerPath.equals(StringResolver
                                .resolve("", ""))
                        && !lowerPath.equals(StringResolver
                                .resolve("", ""))
                        && !lowerPath.equals(StringResolver
                                .resolve("", ""))
                        && !lowerPath.equals(StringResolver
                                .resolve("", ""))) {
                    return new String[] { StringResolver.resolve("", ""), path };
                }
            } else {
                // The whole lower-cased path goes to isSupportedFile, which tests only the text
                // after its last '.'.
                String lowerPath = path.toLowerCase(Locale.ENGLISH);
                if (!isSupportedFile(lowerPath)) {
                    return new String[] { StringResolver.resolve("", ""), path };
                }
            }

        } catch (Exception e) {
            return new String[] { StringResolver.resolve("", ""), path };
        }
        // Reached only when the file exists and passed the filter chosen by firstMediaFilter.
        return new String[] { StringResolver.resolve("", ""), path };
    }

    private static boolean isSupportedFile(String fileName) {
        return MediaUtils.isMediaFile(fileName);
    }
}
