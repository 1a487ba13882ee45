/*
 * Sorts links and download records by matching them against a long series of site checks in
 * VideoSiteResolver, and turns each match into a named analytics event. Site reports go from
 * reportSite or reportRecordError through logSite into logSampled. logSampled sends a random share
 * of events to EventLogger, while every event with a context and a non-empty name also goes to
 * AppLogger and ErrorReporter. The link-detail methods split long strings into fixed-size chunks
 * so that each piece fits one event parameter. They then pass parallel key and value arrays to
 * logParams, which samples the analytics call in the same way. The public static source field is
 * passed on every EventLogger.logParam call, so all callers share it.
 */
package app.util3;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import app.analytics.AnalyticsHelper;
import app.analytics.AnalyticsLogger;
import org.greenrobot.eventbus.EventBus;
import app.media.detect.VideoSiteResolver;
import app.report.ErrorReporter;
import event.ResultEvent;
import app.res.StringResolver;
import app.util2.EventLogger;

import java.util.Random;

/**
 * Holds no state except the source field, and every method is static, so callers use it without
 * creating an instance.
 */
public class EventReporter {
    /**
     * Mutable and public, so any writer changes the value attached to every later logSampled and
     * logAlways event; the source parameter of reportSite hides this field inside that method.
     */
    public static String source = StringResolver.resolve("", "");

    /**
     * Logs one fixed event to EventLogger with a null parameter bundle and no sampling.
     */
    public static void logSimpleEvent(Context context){
        EventLogger.logEvent(context, StringResolver.resolve("", ""), null);
    }

    /**
     * Does nothing for a null or empty label, not even the source logging at the end; otherwise at
     * most one site branch fires, then type 0 adds a detail event.
     */
    public static void reportSite(Context ctx, String label, int type, String source, String from){
        if(TextUtils.isEmpty(label)) {
            return;
        }

        // Checks run top to bottom and the first match wins, so a label that several checks accept
        // is counted only under the earliest one; reordering branches changes which event a link
        // reports. Each branch adds the source parameter, not the static field, to a resolved
        // prefix.
        if(VideoSiteResolver.containsPlatformHost(ctx, label) || VideoSiteResolver.isPornhubShortUrl(ctx, label) || VideoSiteResolver.isRedtubeUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isYoupornRegUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isXhamsterUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isXvideosUrl(ctx, label) || VideoSiteResolver.isXnxxUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isVimeoUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isDailymotionUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isTube8Url(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isSpankbangUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isYoujizzUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isMatchingHostW(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isTiktokUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
            // Only this branch and the one further down post a ResultEvent on the default
            // EventBus, and only when from equals the resolved value; this one posts code 1, the
            // other posts code 0.
            if(TextUtils.equals(from, StringResolver.resolve("", ""))) {
                EventBus.getDefault().post(new ResultEvent(1));
            }
        }else if(VideoSiteResolver.isShortLinkUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isInstagramPage(ctx, label)){
            // Logs like the other branches, and also posts a ResultEvent with code 0 when from
            // matches, for subscribers listening on the default EventBus.
            logSite(ctx, StringResolver.resolve("", "") + source, type);
            if(TextUtils.equals(from, StringResolver.resolve("", ""))) {
                EventBus.getDefault().post(new ResultEvent(0));
            }
        }else if(VideoSiteResolver.isFacebookUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if(VideoSiteResolver.isRedgifsUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if(VideoSiteResolver.isAnyPornUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if(VideoSiteResolver.isXcafeUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if(VideoSiteResolver.isCommonWebUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isNoodleMagazineSite(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "")+source, type);
        }else if(VideoSiteResolver.isBoyfriendTvVideoUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isFc2Url(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isEpornerUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if(VideoSiteResolver.isNaverUrl(ctx, label) || VideoSiteResolver.isNaverShortsSite(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isTokyomotionUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isVkVideoUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isBhaskarVideoUrl(ctx, label)){
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isVeopornUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isNamashaSite(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isHqpornerUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isXxxdanUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isBlumpkintubeUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isXhpremiumUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isTubesafariUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isMatchingHostO(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isTxxxUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isPornyUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isXxxbpUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }else if (VideoSiteResolver.isPlayPageUrl(ctx, label) || VideoSiteResolver.isIntlVideoUrl(ctx, label)) {
            logSite(ctx, StringResolver.resolve("", "") + source, type);
        }

        // Runs whether or not any site matched, so unrecognised links with type 0 are still
        // recorded with their host and chunked text.
        if(type == 0){
            logSource(ctx, label, from);
        }
    }

    /**
     * Delegates with an empty error string, so both entry points follow the same classification
     * path.
     */
    public static void reportRecord(Context ctx, Record record, int from){
        reportRecordError(ctx, record, from, "");
    }

    /**
     * A null context or null record returns silently; otherwise the record's label is classified
     * and a sampled event is logged whose value ends with the typeName of from.
     */
    public static void reportRecordError(Context ctx, Record record, int from, String error){
        if(ctx == null) {
            return;
        }
        if(record != null){
            // The order differs from reportSite: these two checks run before the platform host
            // check here, so a label accepted by both kinds of check can be reported under a
            // different branch than in reportSite.
            if(VideoSiteResolver.isXvideosUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isXnxxUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.containsPlatformHost(ctx, record.getLabel()) || VideoSiteResolver.isPornhubShortUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isRedtubeUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isYoupornRegUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isTube8Url(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isVimeoUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isDailymotionUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isYoujizzUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isSpankbangUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isXhamsterUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isMatchingHostW(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") +  typeName(from));
            }else if(VideoSiteResolver.isShortLinkUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isInstagramPage(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isFacebookUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isRedgifsUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isAnyPornUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isXcafeUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "") + typeName(from));
            }else if(VideoSiteResolver.isCommonWebUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if(VideoSiteResolver.isNoodleMagazineSite(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if(VideoSiteResolver.isTiktokUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if(VideoSiteResolver.isBoyfriendTvVideoUrl(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isFc2Url(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isEpornerUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if(VideoSiteResolver.isNaverUrl(ctx, record.getLabel()) || VideoSiteResolver.isNaverShortsSite(ctx, record.getLabel())){
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isTokyomotionUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isVkVideoUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isBhaskarVideoUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isExtraSiteUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isVeopornUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isNamashaSite(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isHqpornerUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isXxxdanUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isBlumpkintubeUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isXhpremiumUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isAnotherSiteUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isTubesafariUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isMatchingHostO(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isTxxxUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isPornyUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isXxxbpUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }else if (VideoSiteResolver.isPlayPageUrl(ctx, record.getLabel()) || VideoSiteResolver.isIntlVideoUrl(ctx, record.getLabel())) {
                logSampled(ctx, StringResolver.resolve("", ""), StringResolver.resolve("", "")+typeName(from));
            }
        }
    }

    /**
     * Maps the caller codes 0, 1 and 2 to resolved names; any other value, including negatives,
     * falls through to the default name after the switch.
     */
    private static String typeName(int from) {
        switch (from) {
            case 0:
                return StringResolver.resolve("", "");
            case 1:
                return StringResolver.resolve("", "");
            case 2:
                return StringResolver.resolve("", "");
        }
        return StringResolver.resolve("", "");
    }

    /**
     * Characters 0..98 of the value.
     */
    private static String firstChunk(String param) {
        // Starts empty so that a caught exception returns an empty string instead of null.
        String result = "";
        try {
            if (TextUtils.isEmpty(param)) {
                return "";
            }
            // Example: a 60-character value comes back whole; a 150-character value gives its
            // first 99 characters (substring end 99 is exclusive), and secondChunk picks up the
            // rest.
            if (param.length() < 100) {
                return param;
            } else {
                result = param.substring(0, 99);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Characters 99..197 of the value.
     */
    private static String secondChunk(String param) {
        String result = "";
        try {
            // Returns empty below 100 characters, which matches firstChunk returning the whole
            // value there, so no character appears in two chunks.
            if (TextUtils.isEmpty(param) || param.length() < 100) {
                return "";
            }
            // Example: length 150 gives substring(99) with 51 characters; length 300 gives the 99
            // characters from 99 to 197, and thirdChunk continues at 198.
            if (param.length() > 198) {
                result = param.substring(99, 198);
            } else {
                result = param.substring(99);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Characters 198..295 of the value.
     */
    private static String thirdChunk(String param) {
        String result = "";
        try {
            // Below 199 characters secondChunk has already reached the end, so there is nothing
            // left for this chunk.
            if (TextUtils.isEmpty(param) || param.length() < 199) {
                return "";
            }
            // This chunk holds at most 98 characters: for length 400 it returns 198 to 295, and
            // anything from 296 onward is not logged by any chunk method.
            if (param.length() > 296) {
                result = param.substring(198, 296);
            } else {
                result = param.substring(198);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends nine parameters: the host of param1, up to 198 characters of param1, and up to 296
     * characters each of param2 and param3. The keys and values must stay in the same order and
     * have the same length.
     */
    public static void logLinkDetails(Context context, String param1, String param2, String param3) {
        String[] eventParameters = {StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", "")};
        String[] eventValues = {CommonUtils.extractHost(param1), firstChunk(param1), secondChunk(param1), firstChunk(param2), secondChunk(param2), thirdChunk(param2), firstChunk(param3), secondChunk(param3), thirdChunk(param3)};
        logParams(context, StringResolver.resolve("", ""), eventParameters, eventValues);
    }

    /**
     * Same layout as logLinkDetails without the third value: the host and two chunks of param1,
     * then three chunks of param2.
     */
    public static void logLinkText(Context context, String param1, String param2) {
        String[] eventParameters = {StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", "")};
        String[] eventValues = {CommonUtils.extractHost(param1), firstChunk(param1), secondChunk(param1), firstChunk(param2), secondChunk(param2), thirdChunk(param2)};
        logParams(context, StringResolver.resolve("", ""), eventParameters, eventValues);
    }

    /**
     * A null context or empty event name drops the event entirely. The sampling below affects only
     * EventLogger; AppLogger and ErrorReporter still receive every event that passes these checks.
     */
    public static void logSampled(Context context, String param1, String param2) {
        if(context == null) {
            return;
        }

        if(!TextUtils.isEmpty(param1)) {
            // Only a configured percentage of these events goes to the event logger
            double v = new Random().nextDouble() * 100;
            // v is in the range 0 to 100 (100 excluded), so a configured value of 10 sends about
            // one event in ten; 100 or more sends every event, and 0 or less sends none.
            if(v < RemoteConfig.getEventSamplePercent(context)) {
                EventLogger.logParam(context, param1, source, param2);
            }
            // Joins the name and value with a resolved separator; the same joined text goes to the
            // error reporter.
            AppLogger.log(context, param1 + StringResolver.resolve("", "") + param2);
            ErrorReporter.getInstance().report(context, param1 + StringResolver.resolve("", "") + param2);
        }
    }

    /**
     * Every failure, including bad input, is caught and printed, so callers never see an exception
     * from logging.
     */
    private static void logParams(Context context, String event, String[] keys, String[] values) {
        try {
            if(context == null) {
                return;
            }
            if(keys == null || keys.length == 0) {
                return;
            }
            if(values == null || values.length == 0) {
                return;
            }
            // Uses the same percentage rule as logSampled; the local log line below is written
            // even when this sample is skipped.
            if(Math.random() * 100 < RemoteConfig.getEventSamplePercent(context)) {
                AnalyticsLogger.logEvent(context, event, keys, values);
            }

            StringBuilder sb = new StringBuilder();
            // Loops over keys.length, so a values array shorter than keys throws; the catch
            // swallows it, and the analytics event may already have been sent while the local log
            // line is lost.
            for(int i = 0; i < keys.length; i++) {
                sb.append(keys[i]).append(StringResolver.resolve("", "")).append(values[i]);
            }
            AppLogger.log(context, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same outputs as logSampled but with no sampling, so every event with a context and a
     * non-empty name reaches EventLogger.
     */
    public static void logAlways(Context context, String param1, String param2) {
        if(context == null) {
            return;
        }

        if(!TextUtils.isEmpty(param1)) {
            EventLogger.logParam(context, param1, source, param2);
            AppLogger.log(context, param1 + StringResolver.resolve("", "") + param2);
            ErrorReporter.getInstance().report(context, param1 + StringResolver.resolve("", "") + param2);
        }
    }

    /**
     * Name for the unsampled path; it only forwards to logAlways.
     */
    public static void sendDirect(Context context, String param1, String param2) { logAlways(context, param1, param2); }

    /**
     * Name for the sampled path; it only forwards to logSampled.
     */
    public static void sendEvent(Context context, String param1, String param2) { logSampled(context, param1, param2); }

    /**
     * Uses a fixed resolved event name and sampling, so the caller supplies only the value.
     */
    public static void logDefault(Context context, String param) {
        logSampled(context, StringResolver.resolve("", ""), param);
    }

    /**
     * Same nine-parameter layout and chunking as logLinkDetails, with a resolved event name of its
     * own.
     */
    public static void logLinkDetailsSecond(Context context, String param1, String param2, String param3) {
        String[] eventParameters = {StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", "")};
        String[] eventValues = {CommonUtils.extractHost(param1), firstChunk(param1), secondChunk(param1), firstChunk(param2), secondChunk(param2), thirdChunk(param2), firstChunk(param3), secondChunk(param3), thirdChunk(param3)};
        logParams(context, StringResolver.resolve("", ""), eventParameters, eventValues);
    }

    /**
     * Any positive type selects one resolved value and zero or negative selects the other; both go
     * through sampling.
     */
    private static void logSite(Context context, String param1, int param2) {
        if(param2 > 0) {
            logSampled(context, param1, StringResolver.resolve("", ""));
        }else {
            logSampled(context, param1, StringResolver.resolve("", ""));
        }
    }

    /**
     * Four parameters: the host of p1, up to 198 characters of p1, and only the first chunk of p2,
     * so at most 99 characters of p2 are kept.
     */
    public static void logSource(Context context, String p1, String p2) {
        String[] eventParams = {StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", "")};
        String[] eventValues = {CommonUtils.extractHost(p1), firstChunk(p1), secondChunk(p1), firstChunk(p2)};
        logParams(context, StringResolver.resolve("", ""), eventParams, eventValues);
    }

    /**
     * Same layout as logLinkText: the host and two chunks of directUrl, then up to 296 characters
     * of localPath.
     */
    public static void logLinkTextSecond(Context context, String directUrl, String localPath) {
        String[] key = {StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", "")};
        String[] value = {CommonUtils.extractHost(directUrl), firstChunk(directUrl), secondChunk(directUrl), firstChunk(localPath), secondChunk(localPath), thirdChunk(localPath)};
        logParams(context, StringResolver.resolve("", ""), key, value);
    }

    /**
     * Has no null check and no sampling; the string concatenation turns a null event into the text
     * null for the error reporter only.
     */
    public static void logRawEvent(Context context, String event) {
        AnalyticsHelper.logEvent(context, event);
        ErrorReporter.getInstance().report(context, "" + event);
        AppLogger.log(context, event);
    }
}
