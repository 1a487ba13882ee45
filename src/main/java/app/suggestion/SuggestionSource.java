/*
 * Fetches suggestions over HTTP by appending the URL-encoded query to the configured service
 * address. It reads the whole reply and turns the second element of the JSON array into keywords
 * with no id.
 */
package app.suggestion;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import app.model.Keyword;

/**
 * Search suggestions for the address input: ["query", ["suggestion", ...]] from the suggestion service,
 * whose address (the query is appended to it) is the system property suggest.url; without one, suggestions are off.
 */
public class SuggestionSource {
    private static String serviceUrl() {
        return System.getProperty("suggest.url");
    }

    /**
     * find does not check this itself. Without an address, the request url has no protocol, fails
     * to parse, and the list comes back empty.
     */
    public static boolean isDisabled() {
        return TextUtils.isEmpty(serviceUrl());
    }

    public static List<Keyword> find(String query, Context context) {
        List<Keyword> list = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl() + URLEncoder.encode(query, "UTF-8")).openConnection();
            // The five-second limits keep a slow service from holding the caller for long.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // The \A delimiter makes next() return the whole stream as one token.
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // For ["q",["a","b"]] the list holds a and b. An empty body falls back to "[]",
                // whose missing index 1 throws and yields an empty list.
                JSONArray words = new JSONArray(scanner.hasNext() ? scanner.next() : "[]").getJSONArray(1);
                for (int i = 0; i < words.length(); i++) {
                    list.add(new Keyword(null, words.getString(i)));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
