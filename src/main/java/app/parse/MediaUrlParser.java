/*
 * Turns a page's embedded player JSON into MediaItems, decoding stream URLs stored in encoded
 * form. parseMedia locates the JSON with a regular expression, reads duration and the source list,
 * and passes each source to buildItem, which decodes its URL, records a playlist-type URL as a
 * fallback and probes the first built item over HTTP. The fallbackUrl and validityState fields
 * carry these results between buildItem and parseMedia, and parseMedia does not reset them. The
 * fallback playlist is expanded through HlsPlaylistParser when it may offer a higher quality than
 * the direct items or when none survived.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.config2.RuleConfig;
import app.res.StringResolver;
import app.net.HttpClient;
import model.Candidate;
import model.MediaItem;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import http.HttpRequest;
import http.HttpResponse;

public class MediaUrlParser extends BaseParser {

    /**
     * Playlist URL used as a second source; set from the player JSON, or by buildItem only while
     * still empty, so the first one buildItem finds wins.
     */
    private String fallbackUrl = "";
    /**
     * Set once, by the first item buildItem builds; since nothing resets it, an instance probes at
     * most one URL and afterwards accepts or rejects every item according to that single result.
     */
    private int validityState = 0; // 0: 未验证, 1: 验证通过, -1: 验证失败

    /**
     * Returns items from the direct sources first, then any from the playlist fallback, and gives
     * every item the stored user agent at the end. Title and author lookups fail soft: a parse
     * error leaves them empty, and an empty title falls back to the referer argument.
     */
    public ArrayList<MediaItem> parseMedia(Context context, String referer, String pageUrl, String html) {
        ArrayList<MediaItem> mediaList = new ArrayList<>();
        String authorName = "";
        String pageTitle = "";

        try {
            Document doc = Jsoup.parse(html);
            authorName = queryText(context, doc, StringResolver.a("", ""));
            pageTitle = queryText(context, doc, StringResolver.a("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = referer;
        }

        String regex = StringResolver.a("", "");
        // DOTALL lets the captured JSON span line breaks inside the page script.
        Pattern pattern =  Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(html);
        String playerDataStr;
        int duration = 0;
        int maxQuality = 0;

        if (matcher.find()) {
            playerDataStr = matcher.group(1);
            try {
                JSONObject playerDataJson = new JSONObject(playerDataStr);
                // A missing key here throws into the outer catch, skipping sources and duration,
                // though a fallbackUrl already present is still used further down.
                JSONObject outerJson = playerDataJson.getJSONObject(StringResolver.a("", ""));
                JSONObject videoJson = outerJson.getJSONObject(StringResolver.a("", ""));
                try {
                    // Failure anywhere in this chain is caught locally, so a missing fallback does
                    // not stop the source list from being read.
                    fallbackUrl = videoJson.getJSONObject(StringResolver.a("", "")).getJSONObject(StringResolver.a("", "")).getString(StringResolver.a("", ""));
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        String decodedUrl = "";
                        if (fallbackUrl.startsWith(StringResolver.a("", ""))) {
                            decodedUrl = UrlCipher.decodeInlineUrl(fallbackUrl);
                        } else {
                            decodedUrl = decodeUrlOrBase64(fallbackUrl);
                        }
                        // A decoded value is accepted only when it starts with the expected
                        // prefix; anything else, including null from decodeUrlOrBase64, clears the
                        // field.
                        if (!TextUtils.isEmpty(decodedUrl) && decodedUrl.startsWith(StringResolver.a("", ""))) {
                            fallbackUrl = decodedUrl;
                        } else {
                            fallbackUrl = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject resourcesJson = videoJson.getJSONObject(StringResolver.a("", ""));
                JSONArray videoList;
                // Sources come from one key when present, otherwise from a second; if neither
                // exists getJSONArray throws and no direct items are built.
                if (resourcesJson.has(StringResolver.a("", ""))) {
                    videoList = resourcesJson.getJSONArray(StringResolver.a("", ""));
                } else {
                    videoList = resourcesJson.getJSONArray(StringResolver.a("", ""));
                }

                // The second duration source is consulted only when the first object exists and
                // yielded 0; values are seconds, so 300 becomes 300000.
                if (playerDataJson.opt(StringResolver.a("", "")) instanceof JSONObject) {
                    JSONObject infoJson = playerDataJson.getJSONObject(StringResolver.a("", ""));
                    if (infoJson.has(StringResolver.a("", ""))) {
                        duration = 1000 * infoJson.optInt(StringResolver.a("", ""));
                    }
                    if (duration == 0 &&  playerDataJson.opt(StringResolver.a("", "")) instanceof JSONObject) {
                        JSONObject extraInfoJson = playerDataJson.getJSONObject(StringResolver.a("", ""));
                        if (extraInfoJson.has(StringResolver.a("", ""))) {
                            duration = 1000 * extraInfoJson.optInt(StringResolver.a("", ""));
                        }
                    }
                }

                for (int i = 0; i < videoList.length(); i++) {
                    JSONObject itemJson = videoList.getJSONObject(i);
                    MediaItem media = buildItem(context, itemJson, pageUrl, pageTitle, duration, authorName);
                    if (media != null) {
                        mediaList.add(media);
                        // maxQuality tracks the best quality among accepted items; buildItem
                        // returns null for rejected sources, which therefore do not count.
                        if (media.getQuality() > maxQuality) {
                            maxQuality = media.getQuality();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even when the player JSON was not found, using whatever fallbackUrl the instance
        // holds.
        if (!TextUtils.isEmpty(fallbackUrl)) {
            int maxDur = 0;
            try {
                String playlistRegex = StringResolver.a("", "");
                Pattern p = Pattern.compile(playlistRegex);
                Matcher m = p.matcher(fallbackUrl);
                // Every match's third group is parsed and the largest kept; a non-numeric group
                // ends the scan in the catch and keeps the maximum reached so far.
                while (m.find()) {
                    int curDur = Integer.parseInt(m.group(3));
                    if (curDur > maxDur) {
                        maxDur = curDur;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, direct items at 480 and 720 give maxQuality 720; a playlist match of
            // 1080 exceeds it and triggers the fetch, while 720 alone would not unless the list is
            // empty. Candidates with size 0 or less are skipped.
            if (maxDur > maxQuality || mediaList.isEmpty()) {
                ArrayList<Candidate> candidates = HlsPlaylistParser.fetchStreams(context, 720, fallbackUrl, mediaList);
                if (candidates != null) {
                    for (Candidate candidate : candidates) {
                        if (candidate.getSize() > 0) {
                            MediaItem media = DownloadUtils.newResumableInfo(candidate.getUrl(), pageUrl, pageTitle, candidate.getQuality(), duration, authorName);
                            media.setReferer(candidate.getReferer());
                            mediaList.add(media);
                        }
                    }
                }
            }
        }

        // The user agent is applied after both sources are merged, so playlist items receive it
        // too.
        for (int i = 0; i < mediaList.size(); i++) {
            mediaList.get(i).setUserAgent(RuleConfig.getStoredValue(context));
        }
        return mediaList;
    }

    /**
     * Builds one MediaItem from a source object, or returns null when the URL cannot be decoded,
     * points to a playlist, lacks an acceptable size field, or the probe state is not passed. The
     * caller passes the page URL as referer, and it is used both as the item's second argument and
     * as the probe's header value.
     */
    private MediaItem buildItem(Context context, JSONObject source, String referer, String title, int duration, String author) {
        MediaItem media = null;
        String mediaUrl = source.optString(StringResolver.a("", ""));
        String fallbackMediaUrl = source.optString(StringResolver.a("", ""));
        // The second field stands in when the first is empty; it is also checked undecoded further
        // down as a playlist fallback.
        if (TextUtils.isEmpty(mediaUrl) && !TextUtils.isEmpty(fallbackMediaUrl)) {
           mediaUrl = fallbackMediaUrl;
        }

        if (!TextUtils.isEmpty(mediaUrl)) {
            String url = "";
            // URLs without the prefix must decode to one that has it; otherwise the method returns
            // at once, skipping the raw fallback check and the probe.
            if (!mediaUrl.startsWith(StringResolver.a("", ""))) {
                String base64Url = decodeUrlOrBase64(mediaUrl);
                if (!TextUtils.isEmpty(base64Url) && base64Url.startsWith(StringResolver.a("", ""))) {
                    url = base64Url;
                } else  {
                    return null;
                }
            } else {
                url = UrlCipher.decodeInlineUrl(mediaUrl);
            }
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            // A playlist-type extension produces no item; the URL is kept as fallbackUrl only if
            // none is recorded yet.
            if (TextUtils.equals(StringResolver.a("", ""),ext)) {
                if (TextUtils.isEmpty(fallbackUrl)) {
                    fallbackUrl = url;
                }
            } else {
                String size = source.optString(StringResolver.a("", ""), StringResolver.a("", ""));
                // The size field must be present and differ from a sentinel; a matching quality
                // tag forces 2160 regardless of the quality parsed from the size.
                if (!TextUtils.isEmpty(size) && !size.equals(StringResolver.a("", ""))) {
                    int quality = MediaItem.parseQuality(size);
                    String qualityTag = source.optString(StringResolver.a("", ""),StringResolver.a("", ""));
                    int q = qualityTag.equals(StringResolver.a("", ""))?2160:quality;
                    media = DownloadUtils.newResumableInfo(url, referer, title, q, duration, author);
                }
            }
        }

        // Checks the undecoded second field, so it only helps when that field is a plain URL with
        // the playlist extension.
        if (TextUtils.isEmpty(fallbackUrl) && !TextUtils.isEmpty(fallbackMediaUrl)) {
            String fallbackExt = MimeTypeMap.getFileExtensionFromUrl(fallbackMediaUrl);
            if (TextUtils.equals(StringResolver.a("", ""), fallbackExt)) {
                fallbackUrl = fallbackMediaUrl;
            }
        }

        // 唯一的一次URL验证
        if (media != null && validityState == 0) {
            try {
                // The probe requests the item with the page URL and stored user agent as headers
                // and reads the Content-Length header; a missing header yields the default, which
                // Long.parseLong must accept, or the catch leaves the size unset and the state
                // turns -1.
                HttpRequest request = new HttpRequest.HttpRequestBuilder().url(media.getUrl()).get()
                        .header(StringResolver.a("", ""), referer).header(StringResolver.a("", ""), RuleConfig.getStoredValue(context)).build();
                HttpResponse response = HttpClient.getInstance().newCall(request).execute();
                if (response.isSuccessful()) {
                    String contentLength = response.header(StringResolver.a("", ""), StringResolver.a("", ""));
                    long size = Long.parseLong(contentLength);
                    if (size > 0) {
                        media.setFileSize(size);
                    }
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 如果验证成功，状态变为 1；如果失败，状态变为 -1
            validityState = (media.getFileSize() > 0) ? 1 : -1;
        }

        // Once the state is -1 every later item is dropped too, so one failed probe empties the
        // direct list and leaves only the playlist fallback.
        if (media != null && validityState == 1) {
            return media;
        } else {
            return null;
        }
    }

    /**
     * Routes strings made only of digits and lowercase letters to decodeHexPayload, which returns
     * them unchanged unless they form a valid payload; everything else is Base64-decoded and must
     * start with one of two markers, otherwise null is returned. An empty string takes the first
     * route and comes back empty.
     */
    public static String decodeUrlOrBase64(String encoded) {
        boolean isHex = true;
        for (int i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);
            // Any lowercase letter passes here; decodeHexPayload applies its own pattern and
            // returns non-matching input as it is.
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z'))) {
                isHex = false;
                break;
            }
        }
        if (isHex) {
            try {
                return decodeHexPayload(encoded);
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                // Bytes become a String with the platform default charset; malformed Base64 throws
                // and ends in null.
                byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
                String decodedString = new String(decodedBytes);
                if (decodedString.startsWith(StringResolver.a("", ""))) {
                    // After the first four characters, each byte is XORed with the key byte at the
                    // same position modulo the key length, the key repeating as needed.
                    byte[] data = decodedString.substring(4).getBytes();
                    byte[] key = StringResolver.a("", "").getBytes();
                    for (int i = 0; i < data.length; i++) {
                        data[i] ^= key[i % key.length];
                    }
                    return new String(data);
                } else if (decodedString.startsWith(StringResolver.a("", ""))) {
                    // The remainder after the first six characters goes through rotateLetters.
                    return rotateLetters(decodedString.substring(6));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shifts ASCII letters 13 places within their own case and keeps every other character, so
     * applying it twice gives back the input; 'a' becomes 'n' and 'Z' becomes 'M' because (25 +
     * 13) % 26 = 12.
     */
    public static String rotateLetters(String encoded) {
        StringBuilder result = new StringBuilder(encoded.length());
        char[] chars = encoded.toCharArray();
        for (char c : chars) {
            if (c >= 'a' && c <= 'z') {
                int newVal = (c - 'a' + 13) % 26;
                result.append((char) ('a' + newVal));
            } else if (c >= 'A' && c <= 'Z') {
                int newVal = (c - 'A' + 13) % 26;
                result.append((char) ('A' + newVal));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Writes every byte as % plus two lowercase hex digits, so 10 gives "%0a" and -1 gives "%ff",
     * letting URLDecoder turn the bytes back into UTF-8 text.
     */
    private static String toPercentEncoded(byte[] bytes) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : bytes) {
            encoded.append('%');
            // Masking with 0xFF stops negative bytes from sign-extending to eight hex digits.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                encoded.append('0');
            }
            encoded.append(hex);
        }
        return encoded.toString();
    }

    /**
     * Produces a deterministic byte stream from an algorithm id and a 32-bit seed: each nextByte
     * call advances state and returns its low eight bits, so decoding depends on exactly one call
     * per ciphertext byte, in order.
     */
    private static class KeyStreamGenerator {
        private final int algorithm;
        private int state;

        KeyStreamGenerator(int algorithm, int seed) {
            this.algorithm = algorithm;
            this.state = seed;
        }

        int nextByte() {
            int   x;
            switch (algorithm) {
                // State becomes state * 1664525 + 1013904223 modulo 2^32; from seed 0 the first
                // state is 1013904223, hex 3C6EF35F, giving byte 0x5F.
                case 1: {
                    // Algorithm 1:  LCG（Numerical Recipes）
                    state = unsignedMultiply(state,1664525) + 1013904223;
                    x = state;
                    break;
                }
                // Seed 0 stays 0 and yields only zero bytes. From state 1: 1 ^ (1 << 13) = 8193,
                // the shift by 17 adds nothing, and 8193 ^ (8193 << 5) = 270369, hex 42021, giving
                // byte 0x21.
                case 2: {
                    // Algorithm 2: Xorshift
                    x = state;
                    x ^= x << 13;
                    x ^= x >>> 17;
                    x ^= x << 5;
                    state = x;
                    break;
                }
                // State only steps by a fixed increment; the mixing works on a copy, so it affects
                // the output but not the next state.
                case 3: {
                    // Algorithm 3
                    state += 0x9e3779b9; // seed += PHI
                    int h = state;
                    h ^= h >>> 16;
                    h = unsignedMultiply(h,0x85ebca77);
                    h ^= h >>> 13;
                    h = unsignedMultiply(h,0xc2b2ae3d);
                    h ^= h >>> 16;
                    x = h;
                    break;
                }
                // State advances by a constant; the rotated and multiplied copy affects only the
                // returned byte.
                case 4: {
                    // Algorithm 4
                    int h = state + 0x6d2b79f5;
                    state = h;
                    h = ((h << 7) | (h >>> 25)) + 0x9e3779b9;
                    h ^= h >>> 11;
                    h = unsignedMultiply(h,0x27d4eb2d);
                    x = h;
                    break;
                }
                // Same shape as case 2 with different shifts plus a subtraction, and the mixed
                // value becomes the new state.
                case 5: {
                    // Algorithm 5
                    x = state;
                    x ^= x << 7;
                    x ^= x >>> 9;
                    x ^= x << 8;
                    x -= 1515870811;
                    state = x;
                    break;
                }
                // rot comes from the top five bits, 0 to 31, and shifts the mixed value right by
                // that amount.
                case 6: {
                    // Algorithm 6: PCG-style（简化版：乘法混合 + xorshift + 移位）
                    int s = unsignedMultiply(state,747796405) - 1403630843;
                    state = s;
                    int xorshifted = (s >>> 18) ^ s;
                    int rot = (s >>> 27) & 31;
                    x = xorshifted >>> rot;
                    break;
                }
                case 7: {
                    // Algorithm 7
                    int s = state + 0x9e3779b9; // GoldenRatio
                    state = s;
                    int z = s ^ (s << 5);
                    z = unsignedMultiply(z, 0x7feb352d);
                    z ^= z >>> 15;
                    z = unsignedMultiply(z,0x846ca68b);
                    x = z;
                    break;
                }
                // Not reached from decodeHexPayload, which rejects ids outside 1 to 7 before
                // building the generator.
                default:
                    throw new IllegalArgumentException(StringResolver.a("", "") + algorithm);
            }
            // Only the low byte is returned, matching the byte-wise XOR in decodeHexPayload.
            return x & 0xFF;
        }
    }

    /**
     *  Unsigned 32 int
     */
    private static int unsignedMultiply(int a, int b) {
        // Both operands are widened as unsigned values and the cast keeps the low 32 bits, the
        // same as a wrapped int multiply; unsignedMultiply(-1, 2) gives 0x1FFFFFFFE truncated to
        // -2.
        long result = ((long) a & 0xFFFFFFFFL) * ((long) b & 0xFFFFFFFFL);
        return (int) result;
    }
    /**
     * Parse input hex digest.  First byte is algorithm id, next
     * four bytes (little-endian) are the seed, remaining bytes are
     * the encrypted ciphertext.
     */
    public static  String decodeHexPayload(String input) {
        // Every rejection path returns the input unchanged: empty or odd length, a pattern
        // mismatch, a hex parse error, fewer than five bytes, or an algorithm id outside 1 to 7.
        int len = input.length();
        if (len <= 0 || (len & 1) != 0) return input;
        if (!Pattern.matches(StringResolver.a("", ""), input)) return input;
        byte[] all;
        try {
            all = hexToBytes(input);
        } catch (Exception e) {
            return input;
        }
        if (all.length < 5) return input;

        int alg = all[0] & 0xFF;
        if (alg < 1 || alg > 7) return input;
        // Little-endian, so bytes 01 02 00 00 give seed 0x0201, which is 513.
        int seed = (all[1] & 0xFF) | ((all[2] & 0xFF)<<8)
                | ((all[3] & 0xFF)<<16) | ((all[4] & 0xFF)<<24);
        KeyStreamGenerator gen = new KeyStreamGenerator(alg, seed);
        // Exactly five bytes leave an empty plaintext, which decodes to the empty string.
        byte[] plain = new byte[all.length - 5];
        for (int i = 5; i < all.length; i++) {
            int k = gen.nextByte();
            // Byte i of the payload is XORed with the keystream byte produced for that position.
            plain[i - 5] = (byte) ((all[i] ^ k) & 0xFF);
        }
        try {
            String percentEncoded = toPercentEncoded(plain);
            // An exception from URLDecoder falls back to building the string directly from the
            // bytes as UTF-8.
            String decoded = URLDecoder.decode(percentEncoded, StandardCharsets.UTF_8.name());
            return decoded;
        } catch (Exception urlEx) {
            String fallback = new String(plain, StandardCharsets.UTF_8);
            return fallback;
        }
    }

    /**
     * Reads two hex digits per byte, so "ff" gives (byte) -1; a non-hex pair throws
     * NumberFormatException, which decodeHexPayload catches.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        if ((len & 1) != 0) {
            throw new IllegalArgumentException(StringResolver.a("", ""));
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int high = Integer.parseInt(hex.substring(i, i + 2), 16);
            out[i / 2] = (byte) high;
        }
        return out;
    }
}
