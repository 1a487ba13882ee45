/*
 * Gathers locale, time, screen, version, SDK and package details into a JSON object and posts it
 * over HTTPS to a URL read from preferences, returning the reply body. sendReport drives the flow:
 * it opens and configures the connection, builds the body through buildPayload, writes it, and
 * reads the reply only on HTTP 200. The report mode from PrefsHelper is read while building. It
 * becomes part of the body's prefix and, when it is 3, adds manufacturer and stored device info.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.config3.PrefsHelper;
import debug.DebugFlags;
import app.res.StringResolver;

public class DeviceReporter {

    private Context context;
    /**
     * Eleven keys, used by index 0 to 10 in buildPayload; reordering them changes which value each
     * key carries.
     */
    private String[] payloadKeys = {
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
            StringResolver.decode("", ""),
    };
    /**
     * This value is replaced in the constructor by the context's real package name.
     */
    private String packageName = StringResolver.decode("", "");

    public DeviceReporter(Context context) {
        this.context = context;

        this.packageName = context.getPackageName();
    }

    private String buildPayload(int type, String screenSize, int versionCode) {
        JSONObject payload = new JSONObject();
        // The mode is read from preferences on every call, so a changed setting applies to the
        // next report.
        int payloadType = PrefsHelper.getReportMode(context);

        try {
            // A single catch covers every put, so a JSONException stops the later fields from
            // being added, yet the partial object is still sent.
            payload.put(payloadKeys[0], Locale.getDefault().getCountry());
            SimpleDateFormat format = new SimpleDateFormat(StringResolver.decode("", ""), Locale.ENGLISH);
            String formattedDate = format.format(System.currentTimeMillis());

            // The formatted time is checked against two resolved prefixes, and at most one rewrite
            // applies. String.replace changes every occurrence in the string, not only the leading
            // one.
            if(formattedDate.startsWith(StringResolver.decode("", ""))){
                formattedDate = formattedDate.replace(StringResolver.decode("", ""), StringResolver.decode("", ""));
            }else if(formattedDate.startsWith(StringResolver.decode("", ""))){
                formattedDate = formattedDate.replace(StringResolver.decode("", ""), StringResolver.decode("", ""));
            }
            payload.put(payloadKeys[1], formattedDate);
            payload.put(payloadKeys[2], Locale.getDefault().getLanguage());
            payload.put(payloadKeys[3], type);
            payload.put(payloadKeys[4], screenSize);
            payload.put(payloadKeys[5], versionCode);
            payload.put(payloadKeys[6], Build.VERSION.SDK_INT);
            payload.put(payloadKeys[7], packageName);
            payload.put(payloadKeys[8], context.getResources().getDisplayMetrics().density);
            // Manufacturer and stored device info are added only in mode 3.
            if (payloadType == 3) {
                // Concatenating with "" turns a null manufacturer into the text "null" before
                // lowercasing.
                payload.put(payloadKeys[9], (Build.MANUFACTURER + "").toLowerCase());
                payload.put(payloadKeys[10], PrefsHelper.getDeviceInfo(context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is a resolved prefix, then the mode number, then a resolved separator, then the
        // JSON text.
        String json = payload.toString();
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(StringResolver.decode("", "") + payloadType);
        strBuff.append(StringResolver.decode("", ""));
        strBuff.append(json);
        return strBuff.toString();
    }


    public String sendReport() {
        HttpsURLConnection con = null;
        OutputStream os = null;
        InputStreamReader is = null;
        String response = "";

        try {
            // The cast throws ClassCastException for a non-HTTPS URL. The broad catch below
            // absorbs it, and the method returns "".
            String url = PrefsHelper.getReportUrl(context);
            con = (HttpsURLConnection) new URL(url).openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            // Connecting and reading are each limited to 10 seconds.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod(StringResolver.decode("", ""));
            con.setRequestProperty(StringResolver.decode("", ""), StringResolver.decode("", ""));
            con.setRequestProperty(StringResolver.decode("", ""), StringResolver.decode("", ""));

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Reports from here always use type 0. The screen size is width, a separator and
            // height in pixels, and the version is the int versionCode field read directly.
            String data = buildPayload(0, metrics.widthPixels + StringResolver.decode("", "") + metrics.heightPixels,
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            if (null != data) {
                //open
                os = con.getOutputStream();
                //write
                os.write(data.getBytes());

                //read the response
                if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
                    is = new InputStreamReader(con.getInputStream());
                    // The body is read in chunks of up to 8192 chars until read returns -1, and
                    // only the count actually read is appended each time.
                    char[] buffer = new char[1024 * 8];
                    int byteRead;
                    StringBuffer sb = new StringBuffer();
                    while (-1 != (byteRead = is.read(buffer))) {
                        sb.append(buffer, 0, byteRead);
                    }
                    response = sb.toString();

                    if(DebugFlags.enabled){
                        Log.e(StringResolver.decode("", ""), response);
                    }

                }
            }
        } catch (Exception e) {
            // response is assigned only after the whole body is read, so any failure before then
            // leaves it "".
            e.printStackTrace();

        } catch (Error e) {
            // Errors are caught as well as exceptions, so even an out-of-memory condition during
            // the request does not reach the caller.
            e.printStackTrace();

        } finally {

            //close
            try {
                if (null != os) {
                    os.flush();
                    os.close();
                }
                if (null != is) {
                    is.close();
                }
                if (null != con) {
                    con.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // "" is returned for a non-200 status, a failed request or a missing URL.
        return response;
    }

}
