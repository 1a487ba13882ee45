/*
 * Posts a form-encoded body on a new thread for each call and reports the outcome through the
 * callback. The callback therefore runs on that background thread, not the main thread.
 */
package app.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Sends the vault's recovery request (the stored e-mail, its region, the language, the source) to the
 * recovery server, off the main thread. No server address is built in: a setting (the system
 * property vault.recovery.url, or serverUrl) points it at a reachable one. 2xx is success; a 4xx
 * answer is a refusal (flagged); anything else, or no server, is an error.
 */
public final class RemoteRequester {
    /**
     * Both methods carry a flag. onSuccess always gets false, and onError gets true only for a 4xx
     * status.
     */
    public interface ResultCallback {
        void onError(boolean flagged);

        void onSuccess(boolean flagged);
    }

    /**
     * Read once when the class loads; assigning it later redirects every following request.
     */
    public static String serverUrl = System.getProperty("vault.recovery.url");

    private RemoteRequester() {
    }

    public static void sendRequest(String source, String email, String region, Locale locale, ResultCallback callback) {
        new Thread(() -> {
            // With no address configured, the callback still fires, as a plain error.
            if (serverUrl == null) {
                callback.onError(false);
                return;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Null fields become empty values, and the locale is sent as a BCP 47 tag such as
                // en-US.
                String body = "source=" + encode(source) + "&email=" + encode(email) + "&region=" + encode(region)
                        + "&locale=" + encode(locale == null ? "" : locale.toLanguageTag());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode also returns for 4xx and 5xx statuses. For example, 403 gives
                // 403/100 = 4, a flagged error, while 500 gives an unflagged one.
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code / 100 == 2) callback.onSuccess(false);
                else callback.onError(code / 100 == 4);
            } catch (IOException e) {
                // Timeouts and connection failures land here as unflagged errors.
                callback.onError(false);
            }
        }).start();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
