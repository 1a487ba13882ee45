/*
 * Turns a fetched page into a list of MediaItem download entries, trying up to three sources in
 * order. search first matches an embedded JSON block in the unicode-unescaped page; if that adds
 * nothing, it refetches the URL and passes each JSON block matched in the body to parseItem; if
 * the list is still empty, loadResults posts a form to a fixed endpoint, choosing the form by
 * login state and postId. parseItem branches on an integer kind field and reads the first entry of
 * a nested array through getFirstItemText and getFirstItemLabel. Failures are mostly caught and
 * surface only through the inherited errorMessage field, while HeaderConfig's static values are
 * read and one of them is cached here.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.config2.RuleConfig;
import app.header.HeaderConfig;
import model.MediaItem;
import app.net.HttpClient;
import app.report.ErrorReporter;
import app.res.StringResolver;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

public class SearchResultParser2 extends BaseParser {
    /**
     * Returns a field of the first entry of a nested array, or null when json is null, the array
     * is missing or empty, or its first element is not an object. The key falls back to a second
     * resolved name when the first is absent. If the value under that key is an object, the array
     * is read from a named child of it; otherwise the value itself is taken as the array. A first
     * entry without the field yields "" from optString, not null.
     */
    public static String getFirstItemText(JSONObject json) {
        String text = null;
        if (json == null) {
            return null;
        }
        String key = StringResolver.resolve("", "");
        if (!json.has(StringResolver.resolve("", ""))) {
            key = StringResolver.resolve("", "");
        }
        JSONObject container = json.optJSONObject(key);
        JSONArray entries;
        if (container != null) {
            // When the container object lacks the inner key, entries stays null and the method
            // returns null; it does not retry json itself.
            entries = container.has(StringResolver.resolve("", "")) ? container.optJSONArray(StringResolver.resolve("", "")) : null;
        } else {
            entries = json.optJSONArray(key);
        }
        if (entries != null && entries.length() > 0) {
            JSONObject first = entries.optJSONObject(0);
            if (first != null) {
                text = first.optString(StringResolver.resolve("", ""));
            }
        }
        return text;
    }

    /**
     * Repeats getFirstItemText step for step; only the resolved name read from the first entry at
     * the end may differ. parseItem uses the two results together as the label and text of one
     * resumable item.
     */
    public static String getFirstItemLabel(JSONObject json) {
        String label = null;
        if (json == null) {
            return null;
        }
        String key = StringResolver.resolve("", "");
        if (!json.has(StringResolver.resolve("", ""))) {
            key = StringResolver.resolve("", "");
        }
        JSONObject container = json.optJSONObject(key);
        JSONArray entries;
        if (container != null) {
            entries = container.has(StringResolver.resolve("", "")) ? container.optJSONArray(StringResolver.resolve("", "")) : null;
        } else {
            entries = json.optJSONArray(key);
        }
        if (entries != null && entries.length() > 0) {
            JSONObject first = entries.optJSONObject(0);
            if (first != null) {
                label = first.optString(StringResolver.resolve("", ""));
            }
        }
        return label;
    }

    /**
     * Counts as logged in only when the cookie stored for the resolved URL is non-empty and
     * contains the resolved marker; any exception from CookieManager yields false.
     */
    public static boolean isLoggedIn() {
        try {
            String cookie = CookieManager.getInstance().getCookie(StringResolver.resolve("", ""));
            return (TextUtils.isEmpty(cookie) || !cookie.contains(StringResolver.resolve("", ""))) ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Last-resort lookup that posts a form and appends whatever the response yields to items; it
     * never clears items, and failure shows only through errorMessage. Login state is read before
     * the request to choose the form and read again afterwards to choose how the response is
     * parsed.
     */
    private void loadResults(Context context, String url, String source, String origin, ArrayList<MediaItem> items, String postId) {
        String responseUrl = "";
        try {
            // contentId is the fifth split segment: a split into p0 to p4 gives "p4". A URL with
            // fewer segments throws, the catch below handles it, and items is left unchanged.
            String[] parts = url.split(StringResolver.resolve("", ""));
            String contentId = parts[4];
            FormBody formBody = null;
            // Three form shapes: logged out with a postId, which formats postId into both
            // placeholders; logged out without one, which wraps contentId between two fixed
            // strings; and logged in, which formats contentId. Each shape also adds a second fixed
            // field.
            if (!isLoggedIn()) {
                if (!TextUtils.isEmpty(postId)) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add(StringResolver.resolve("", ""), String.format(StringResolver.resolve("", ""), postId, postId));
                    formBuilder.add(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                    formBody = formBuilder.build();
                } else {
                    FormBody.Builder formBuilder2 = new FormBody.Builder();
                    formBuilder2.add(StringResolver.resolve("", ""), StringResolver.resolve("", "") + contentId + StringResolver.resolve("", ""));
                    formBuilder2.add(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                    formBody = formBuilder2.build();
                }
            } else {
                FormBody.Builder formBuilder3 = new FormBody.Builder();
                formBuilder3.add(StringResolver.resolve("", ""), String.format(StringResolver.resolve("", ""), contentId));
                formBuilder3.add(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                formBody = formBuilder3.build();
            }
            // The caller's origin and the configured user agent go out as headers on every request
            // from this method.
            Request.Builder requestBuilder = new Request.Builder().url(StringResolver.resolve("", "")).addHeader(StringResolver.resolve("", ""), origin).addHeader(StringResolver.resolve("", ""), RuleConfig.getUserAgent(context)).post(formBody);
            if (!TextUtils.isEmpty(HeaderConfig.headerValue)) {
                requestBuilder = requestBuilder.addHeader(StringResolver.resolve("", ""), HeaderConfig.headerValue);
            }
            // A cached HeaderConfig.cookieValue takes priority; only when it is empty is the value
            // cut from the stored cookie.
            if (!TextUtils.isEmpty(HeaderConfig.cookieValue)) {
                requestBuilder = requestBuilder.addHeader(StringResolver.resolve("", ""), HeaderConfig.cookieValue);
            } else {
                // No cached value yet: take it from the stored cookie and remember it
                String cookie = CookieManager.getInstance().getCookie(StringResolver.resolve("", ""));
                int matchIndex = cookie != null ? cookie.indexOf(StringResolver.resolve("", "")) : -1;
                if (matchIndex >= 0) {
                    // The value is taken to start 10 characters after the match, so the matched
                    // marker is expected to span those 10 characters. A match at index 5 gives
                    // valueStart 15. If the cookie ends before valueStart, valueEnd falls back to
                    // its length and substring throws, which the outer catch handles.
                    int valueStart = matchIndex + 10;
                    int valueEnd = cookie.indexOf(StringResolver.resolve("", ""), valueStart);
                    if (valueEnd < 0) {
                        valueEnd = cookie.length();
                    }
                    String value = cookie.substring(valueStart, valueEnd);
                    requestBuilder = requestBuilder.addHeader(StringResolver.resolve("", ""), value);
                    // The static cache means later calls on any parser reuse this value without
                    // reading the cookie again.
                    HeaderConfig.cookieValue = value;
                }
            }
            if (!TextUtils.isEmpty(HeaderConfig.extraHeaderValue)) {
                requestBuilder = requestBuilder.addHeader(StringResolver.resolve("", ""), HeaderConfig.extraHeaderValue);
            }
            // execute() blocks until the response arrives, so this must run off Android's main
            // thread.
            Response response = HttpClient.getClient().newCall(requestBuilder.build()).execute();
            String body = response.body().string();
            // Logged in: the first element of a nested array is handed to parseItem. responseUrl
            // is recorded only on this path, so only a failure here can set the error message in
            // the catch below.
            if (isLoggedIn()) {
                responseUrl = response.request().url().toString();
                parseItem(context, source, origin, new JSONObject(body).getJSONObject(StringResolver.resolve("", "")).getJSONObject(StringResolver.resolve("", "")).getJSONArray(StringResolver.resolve("", "")).getJSONObject(0), items);
            } else if (!TextUtils.isEmpty(postId)) {
                // Logged out with a postId: a nested object is passed to parseItem as the item.
                parseItem(context, source, origin, new JSONObject(body).getJSONObject(StringResolver.resolve("", "")).getJSONObject(StringResolver.resolve("", "")), items);
            } else {
                // Logged out without a postId: a boolean flag selects one resumable item built
                // from a URL field and an extra field. Otherwise, if an object child is present,
                // its array is walked and each entry's inner object is treated the same way. If
                // neither applies, one plain download is added.
                JSONObject data = new JSONObject(body).getJSONObject(StringResolver.resolve("", "")).getJSONObject(StringResolver.resolve("", ""));
                if (data.optBoolean(StringResolver.resolve("", ""))) {
                    items.add(DownloadUtils.newResumableInfoWithExtra(data.getString(StringResolver.resolve("", "")), origin, source, 0, 0, data.optString(StringResolver.resolve("", "")), ""));
                } else if (data.opt(StringResolver.resolve("", "")) instanceof JSONObject) {
                    JSONArray entries = data.getJSONObject(StringResolver.resolve("", "")).getJSONArray(StringResolver.resolve("", ""));
                    for (int index = 0; index < entries.length(); index++) {
                        JSONObject entry = entries.getJSONObject(index).getJSONObject(StringResolver.resolve("", ""));
                        if (entry.optBoolean(StringResolver.resolve("", ""))) {
                            items.add(DownloadUtils.newResumableInfoWithExtra(entry.getString(StringResolver.resolve("", "")), origin, source, 0, 0, entry.optString(StringResolver.resolve("", "")), ""));
                        } else {
                            items.add(DownloadUtils.newDownloadInfo(entry.optString(StringResolver.resolve("", "")), origin, 3, StringResolver.resolve("", ""), source, ""));
                        }
                    }
                } else {
                    items.add(DownloadUtils.newDownloadInfo(data.optString(StringResolver.resolve("", "")), origin, 3, StringResolver.resolve("", ""), source, ""));
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            // errorMessage is set only when responseUrl was recorded and starts with the resolved
            // prefix; any other failure is silent, and items keeps whatever was added before the
            // exception.
            if (!TextUtils.isEmpty(responseUrl) && responseUrl.startsWith(StringResolver.resolve("", ""))) {
                this.errorMessage = StringResolver.resolve("", "");
            }
        }
    }

    /**
     * Turns one item JSON into MediaItems by its integer kind. Kind 1 adds a plain download of the
     * first entry's text. Kind 2 adds a resumable item only when both label and text are
     * non-empty. Kind 8 walks child entries, handling each as kind 1 or 2. Any other kind,
     * including a missing field that optInt reads as 0, adds nothing. Other JSON errors set
     * errorMessage to the exception text.
     */
    private void parseItem(Context context, String source, String origin, JSONObject json, ArrayList<MediaItem> items) {
        String detail;
        try {
            try {
                // The inner try lets an item without a description still be added, with detail set
                // to "".
                detail = new HtmlVideoParser().unescapeUnicode(json.getJSONObject(StringResolver.resolve("", "")).optString(StringResolver.resolve("", "")));
            } catch (Exception e) {
                e.printStackTrace();
                detail = "";
            }
            int kind = json.optInt(StringResolver.resolve("", ""));
            if (kind == 1) {
                items.add(DownloadUtils.newDownloadInfo(getFirstItemText(json), origin, 3, StringResolver.resolve("", ""), source, detail));
                return;
            }
            if (kind == 2) {
                String firstItemLabel = getFirstItemLabel(json);
                String firstItemText = getFirstItemText(json);
                if (!TextUtils.isEmpty(firstItemLabel) && !TextUtils.isEmpty(firstItemText)) {
                    items.add(DownloadUtils.newResumableInfoWithExtra(firstItemLabel, origin, source, 0, 0, firstItemText, detail));
                }
                return;
            }
            if (kind == 8) {
                JSONArray entries = json.getJSONArray(StringResolver.resolve("", ""));
                for (int index = 0; index < entries.length(); index++) {
                    JSONObject entry = entries.getJSONObject(index);
                    int entryKind = entry.optInt(StringResolver.resolve("", ""));
                    if (entryKind == 1) {
                        // The child's text can be null here, because getFirstItemText returns null
                        // when the child has no usable array.
                        items.add(DownloadUtils.newDownloadInfo(getFirstItemText(entry), origin, 3, StringResolver.resolve("", ""), source, detail));
                    } else if (entryKind == 2) {
                        // Unlike top-level kind 2, a child of kind 2 is added even when its label
                        // or text is empty. The text is read through a direct nested path and
                        // falls back to "".
                        String firstItemLabel2 = getFirstItemLabel(entry);
                        String entryText = "";
                        try {
                            entryText = entry.getJSONObject(StringResolver.resolve("", "")).getJSONArray(StringResolver.resolve("", "")).getJSONObject(0).optString(StringResolver.resolve("", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Child entries whose kind is neither 1 nor 2 are skipped.
                        items.add(DownloadUtils.newResumableInfoWithExtra(firstItemLabel2, origin, source, 0, 0, entryText, detail));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.errorMessage = e.toString();
        }
    }

    /**
     * Builds the result in up to three stages: the page's embedded data always, then a refetch of
     * the URL, then loadResults. Each later stage runs only while items is still empty. Every
     * returned item gets the configured user agent.
     */
    @Override // app.parse.BaseParser
    public ArrayList<MediaItem> search(Context context, String source, String origin, String page, String url) {
        JSONObject itemJson;
        String requestUrl = url;
        ArrayList<MediaItem> items = new ArrayList<>();
        // The page is unescaped before any pattern runs, so the patterns match literal characters
        // instead of escape sequences.
        String decoded = new HtmlVideoParser().unescapeUnicode(page);
        String postId = "";
        String responseUrl = "";
        // DOTALL lets the captured block span line breaks; group 1 must be a complete JSON object.
        Matcher matcher = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL).matcher(decoded);
        if (matcher.find()) {
            try {
                JSONObject json = new JSONObject(matcher.group(1));
                String detail = "";
                try {
                    // The description is optional; if any link in this chain is missing, detail
                    // stays "".
                    detail = json.getJSONObject(StringResolver.resolve("", "")).getJSONArray(StringResolver.resolve("", "")).getJSONObject(0).getJSONObject(StringResolver.resolve("", "")).getString(StringResolver.resolve("", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Single-media case: the item is kept only after a HEAD check confirms a size.
                if (json.optBoolean(StringResolver.resolve("", ""))) {
                    String mediaUrl = json.getString(StringResolver.resolve("", ""));
                    MediaItem item = DownloadUtils.newResumableInfoWithExtra(mediaUrl, origin, source, 0, 0, json.optString(StringResolver.resolve("", "")), detail);
                    try {
                        // Only keep the item when a HEAD request reports a positive size
                        Response headResponse = HttpClient.getClient().newCall(new Request.Builder().url(mediaUrl).head().build()).execute();
                        if (headResponse.isSuccessful()) {
                            // A missing size header makes parseLong throw, and the Throwable catch
                            // drops the item. A size of 0 or less also drops it, for example a
                            // reported size of 0 adds nothing.
                            long size = Long.parseLong(headResponse.header(StringResolver.resolve("", "")));
                            if (size > 0) {
                                item.setFileSize(size);
                                items.add(item);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else if (TextUtils.equals(json.optString(StringResolver.resolve("", "")), StringResolver.resolve("", ""))) {
                    JSONArray entries = json.getJSONObject(StringResolver.resolve("", "")).getJSONArray(StringResolver.resolve("", ""));
                    for (int index = 0; index < entries.length(); index++) {
                        JSONObject entry = entries.getJSONObject(index).getJSONObject(StringResolver.resolve("", ""));
                        if (entry.optBoolean(StringResolver.resolve("", ""))) {
                            items.add(DownloadUtils.newResumableInfoWithExtra(entry.getString(StringResolver.resolve("", "")), origin, source, 0, 0, entry.optString(StringResolver.resolve("", "")), detail));
                        } else {
                            items.add(DownloadUtils.newDownloadInfo(entry.optString(StringResolver.resolve("", "")), origin, 3, StringResolver.resolve("", ""), source, detail));
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure is reported through ErrorReporter; items added before it are
                // kept.
                ErrorReporter.getInstance().report(context, e);
                e.printStackTrace();
            }
        } else {
            // Without an embedded block, a type field is matched first; only when it equals the
            // resolved value is a link extracted, with the resolved substring removed from it.
            Matcher typeMatcher = Pattern.compile(StringResolver.resolve("", "")).matcher(decoded);
            if (typeMatcher.find() && TextUtils.equals(typeMatcher.group(1), StringResolver.resolve("", ""))) {
                Matcher linkMatcher = Pattern.compile(StringResolver.resolve("", "")).matcher(decoded);
                if (linkMatcher.find()) {
                    items.add(DownloadUtils.newDownloadInfo(linkMatcher.group(1).replace(StringResolver.resolve("", ""), ""), origin, 3, StringResolver.resolve("", ""), source, ""));
                }
            }
        }
        // Second stage: refetch the page with fixed headers plus the user agent and look for item
        // JSON in the body.
        if (items.isEmpty()) {
            try {
                if (requestUrl.endsWith(StringResolver.resolve("", ""))) {
                    // Six characters are removed exactly when the URL ends with the resolved
                    // suffix, so that suffix is expected to be six characters long. requestUrl is
                    // changed only for this refetch.
                    requestUrl = requestUrl.substring(0, requestUrl.length() - 6);
                }
                Response response = HttpClient.getClient().newCall(new Request.Builder().url(requestUrl).addHeader(StringResolver.resolve("", ""), StringResolver.resolve("", "")).addHeader(StringResolver.resolve("", ""), StringResolver.resolve("", "")).addHeader(StringResolver.resolve("", ""), StringResolver.resolve("", "")).addHeader(StringResolver.resolve("", ""), StringResolver.resolve("", "")).addHeader(StringResolver.resolve("", ""), RuleConfig.getUserAgent(context)).build()).execute();
                String body = response.body().string();
                // postId is extracted only for matching origins; otherwise it stays "" and
                // loadResults falls back to the contentId form.
                if (origin.contains(StringResolver.resolve("", ""))) {
                    Matcher idMatcher = Pattern.compile(StringResolver.resolve("", "")).matcher(body);
                    if (idMatcher.find()) {
                        postId = idMatcher.group(1);
                    }
                }
                // OkHttp's response request holds the final URL after any redirects, and that URL
                // feeds the error check below.
                responseUrl = response.request().url().toString();
                Matcher dataMatcher = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL).matcher(body);
                // Each match is parsed in turn. A block that is not valid JSON throws and ends the
                // loop, but items added from earlier blocks remain.
                while (dataMatcher.find()) {
                    JSONObject data = new JSONObject(dataMatcher.group(1));
                    // The item is either the first element of a nested array or a direct child
                    // object; a block with neither is skipped.
                    if (data.has(StringResolver.resolve("", ""))) {
                        itemJson = data.getJSONObject(StringResolver.resolve("", "")).getJSONArray(StringResolver.resolve("", "")).getJSONObject(0);
                    } else {
                        itemJson = data.has(StringResolver.resolve("", "")) ? data.getJSONObject(StringResolver.resolve("", "")) : null;
                    }
                    if (itemJson != null) {
                        parseItem(context, source, origin, itemJson, items);
                    }
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Same rule as in loadResults: only a failed response whose URL starts with the
                // resolved prefix sets errorMessage.
                if (!TextUtils.isEmpty(responseUrl) && responseUrl.startsWith(StringResolver.resolve("", ""))) {
                    this.errorMessage = StringResolver.resolve("", "");
                }
            }
        }
        if (items.isEmpty()) {
            // The third stage receives the original url, not the trimmed requestUrl, plus any
            // postId found above.
            loadResults(context, url, source, origin, items, postId);
        }
        // RuleConfig.getUserAgent is called once per item, so every item, whichever stage produced
        // it, carries the same configured agent.
        for (int index = 0; index < items.size(); index++) {
            items.get(index).setUserAgent(RuleConfig.getUserAgent(context));
        }
        return items;
    }
}
