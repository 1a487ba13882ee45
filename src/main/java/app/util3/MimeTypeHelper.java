/*
 * Picks a MIME type for a URL, first from its file extension through Android's MimeTypeMap. When
 * that yields nothing or throws, it uses a fallback chosen by an integer type code. One lazily
 * created instance serves all callers.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.res.StringResolver;

public class MimeTypeHelper {
    private static MimeTypeHelper instance;

    private MimeTypeHelper() {
    }

    public static MimeTypeHelper getInstance() {
        if (instance == null) {
            instance = new MimeTypeHelper();
        }
        return instance;
    }

    private String getDefaultMimeType(Context context, int type) {
        // Codes 0 and 3 share one fallback, and 1 and 2 share another. Code 5 shares its value
        // with every code not listed.
        switch (type) {
            case 0:
            case 3:
                return StringResolver.decode("", "");
            case 1:
            case 2:
                return StringResolver.decode("", "");
            case 4:
                return StringResolver.decode("", "");
            case 5:
            default:
                return StringResolver.decode("", "");
            case 6:
                return StringResolver.decode("", "");
            case 7:
                return StringResolver.decode("", "");
        }
    }

    public String getMimeType(Context context, String url, int type) {
        String mimeType = null;
        try {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.isEmpty(extension)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A URL with no extension, an unknown extension and a failed lookup all take this same
        // fallback.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = getDefaultMimeType(context, type);
        }

        return mimeType;
    }

}
