/*
 * Runs a background refresh each time the service is started. A worker thread checks connectivity,
 * fetches a JSON payload through DeviceReporter and stores its fields in PrefsHelper. If the cache
 * directory has room, a second thread then downloads the images those fields name and rewrites the
 * stored JSON so the image fields hold local file paths. Every early exit, caught failure and
 * finished caching step sends message 0 to stopHandler, which stops the service. The caching step
 * reads back the values just saved, so it must come after the save.
 */
package app.tool360.common.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.config3.PrefsHelper;
import app.util2.DeviceReporter;
import app.util2.HashUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {
    
    private final int MSG_STOP = 0;
    
    /**
     * The no-argument Handler binds to the looper of the thread constructing the service, which
     * for a service is the main thread, so the stop requests sent from the worker threads are
     * handled there.
     */
    private Handler stopHandler = new Handler() {
        public void handleMessage(Message msg) {      
            // Only what == 0 stops the service, and any other value is ignored. stopSelf() without
            // a start id stops the service even if later start requests are still pending.
            if (msg.what == 0) {//结束
                Log.e("checkUpdate", "stop.....");
                stopSelf();
            }
        };
    };
    
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null gives binding clients no binder, so the work is started only through
        // onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //初始化检查更新
        Log.e("checkUpdate", "start.....");
        // checkUpdate returns as soon as its thread is started, so the main thread is not blocked,
        // and each start command launches a fresh check.
        checkUpdate(this);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 检查更新
     * 
     * @param context
     *            上下文
     */
    public synchronized void checkUpdate(final Context context) {
        // The synchronized modifier covers only starting the thread; the network and storage work
        // runs on the new thread without holding the lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no connection nothing is requested, and the stored values stay as they
                    // were.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        stopHandler.sendEmptyMessage(0);
                        return;
                    }
                    
                    // The check time is recorded before the request, so it is updated even when
                    // the request or the parsing fails afterwards.
                    PrefsHelper.saveCheckTime(context);
                    
                    //检查更新
                    String json = new DeviceReporter(context).sendReport();
                    // An empty string or an empty JSON array counts as no data. A null result
                    // would throw here and be caught below, which also stops the service.
                    if (json.equals("") || json.equals("[]")) {
                        stopHandler.sendEmptyMessage(0);
                        return;
                    }
                    
                    // The payload must be a JSON object; an array or malformed text throws a
                    // JSONException, which is caught below.
                    JSONObject jsonObject = new JSONObject(json);
                    int remoteVersion = jsonObject.optInt("version");
                    int localVersion = PrefsHelper.getVersion(context);
                    // Only a strictly older remote version is rejected: remote 3 against local 3
                    // passes and rewrites every field, while remote 2 against local 3 stops. A
                    // missing version field reads as 0, which passes only while the stored version
                    // is 0 or below.
                    if (remoteVersion < localVersion) {
                        stopHandler.sendEmptyMessage(0);
                        return;
                    }
                    
                    //保存原始数据
                    PrefsHelper.setVersion(context, remoteVersion);
                    // A missing update_interval is stored as 5 and a missing string field as an
                    // empty string, so older values are overwritten rather than kept.
                    PrefsHelper.setUpdateInterval(context, jsonObject.optInt("update_interval", 5));
                    PrefsHelper.setTextAd(context, jsonObject.optString("textad", ""));
                    PrefsHelper.setUpdate(context, jsonObject.optString("update", ""));
                    PrefsHelper.setExitAd(context, jsonObject.optString("exitad", ""));
                    PrefsHelper.setSelfAds(context, jsonObject.optString("self_ads", ""));
                    PrefsHelper.setSelfSpread(context, jsonObject.optString("self_spread", ""));
                    PrefsHelper.setExtendsData(context, jsonObject.optString("extends_data", ""));

                    //检查缓存资源
                    final String cacheDir = PrefsHelper.getCacheDir(context);
                    // Caching is skipped when no cache directory is set or when getFreeSpaceMb
                    // reports 20 or less (20.0 stops, 20.5 continues); the fields saved above then
                    // keep their remote URLs.
                    if (TextUtils.isEmpty(cacheDir) || ResourceMonitor.getInstance().getFreeSpaceMb(cacheDir) <= 20.0f) {
                        stopHandler.sendEmptyMessage(0);
                        return;
                    }
                    
                    //缓存资源到本地
                    cacheResources(context);
                } catch (Exception e) {
                    // Both Exception and Error are caught, so any failure on this thread still
                    // stops the service, including one raised while cacheResources starts its
                    // thread.
                    stopHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                } catch (Error e) {
                    stopHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                }
            }
        }).start();
        
    }
    
    /**
     * 缓存资源到本地
     * 
     * @param context
     *            上下文
     */
    public void cacheResources(final Context context) {
    
        // This runs on a second thread; the checkUpdate thread ends once it is started, and
        // stopping the service is left to this thread's finally block.
        new Thread(new Runnable() {
            @Override
            public void run() {
            
                try {
                    // The three steps run in order. Each catches its own JSONException, but any
                    // other runtime exception escaping a step skips the steps after it, and the
                    // finally block stops the service in every case.
                    cacheAppIcons(context);
                    cacheCoverImages(context);
                    cacheBackgroundImages(context);
                    
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    stopHandler.sendEmptyMessage(0);
                }
                
            }
        }).start();
        
    }
    
    /**
     * 缓存应用图标到本地缓存目录
     * 
     * @param context
     */
    private void cacheAppIcons(Context context) {
        
        try {
            // Reads back the exitad value that checkUpdate just saved, which must be a JSON array
            // of objects.
            String json = PrefsHelper.getExitAd(context);
            if (json == null || json.equals("")) return;
            
            JSONArray array = new JSONArray(json);
            JSONArray newarray = new JSONArray();
            JSONObject obj = null;
            
            // Only entries whose app_icon ends up cached reach newarray; an entry with no
            // app_icon, a failed download or any other exception is dropped. For example, three
            // entries with the second download failing save an array of two.
            for (int i = 0; i < array.length(); i++) {
                // This call is outside the inner try, so an element that is not an object throws a
                // JSONException, ends the loop and leaves the stored value unchanged.
                obj = array.getJSONObject(i);
                try {
                    String url = obj.getString("app_icon");
                    // The cache file is named by the HashUtils hash of the URL, and a file already
                    // under that name is reused without downloading again.
                    String file = new HashUtils().hash(url);
                    
                    File cacheFile = new File(PrefsHelper.getCacheDir(context) + "/" + file);
                    if (cacheFile.exists()) {
                        obj.put("app_icon", cacheFile.getAbsolutePath());
                        newarray.put(obj);
                        obj = null;
                        continue;
                    }
                    
                    if (downloadFile(url, cacheFile) != null) {
                        obj.put("app_icon", cacheFile.getAbsolutePath());
                        newarray.put(obj);
                        obj = null;
                        continue;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            // Overwrites exitad with the filtered array, whose icons are now local paths.
            PrefsHelper.setExitAd(context, newarray.toString());
            
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return;
    }
    
    /**
     * 缓存封面图片到本地缓存目录
     * 
     * @param context
     */
    private void cacheCoverImages(Context context) {
        
        try {
            // Reads back self_ads and edits that array in place; unlike cacheAppIcons it keeps
            // every entry and rewrites only the fields whose file is cached.
            String json = PrefsHelper.getSelfAds(context);
            if (json == null || json.equals("")) return;
            
            JSONArray array = new JSONArray(json);
            JSONObject obj;
            
            for (int i = 0; i < array.length(); i++) {
                obj = array.getJSONObject(i);
                String appIconUrl = obj.optString("app_icon", "");
                String appCoverUrl = obj.optString("app_cover", "");
                String packages = obj.optString("package", "");
                
                // Icon and cover are handled in separate try blocks, so a failed icon does not
                // stop the cover from being cached.
                try {
                    // An entry with no package, or with an empty URL, is left untouched.
                    if (!packages.equals("") && !appIconUrl.equals("")) {
                        String file = new HashUtils().hash(appIconUrl);
                        File cacheFile = new File(PrefsHelper.getCacheDir(context) + "/" + file);
                        if (cacheFile.exists() || downloadFile(appIconUrl, cacheFile) != null) {
                            obj.put("app_icon", cacheFile.getAbsolutePath());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                
                try {
                    if (!packages.equals("") && !appCoverUrl.equals("")) {
                        String file = new HashUtils().hash(appCoverUrl);
                        File cacheFile = new File(PrefsHelper.getCacheDir(context) + "/" + file);
                        if (cacheFile.exists() || downloadFile(appCoverUrl, cacheFile) != null) {
                            obj.put("app_cover", cacheFile.getAbsolutePath());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                
            }
            
            // Saves the whole array, including entries whose URLs were not changed.
            PrefsHelper.setSelfAds(context, array.toString());
            
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        
    }
    
    /**
     * 缓存背景图片到本地缓存目录
     * 
     * @param context
     */
    private void cacheBackgroundImages(Context context) {
        
        try {
            // self_spread holds a JSON object whose values are arrays of objects, each carrying a
            // bg_img URL.
            String json = PrefsHelper.getSelfSpread(context);
            if (json == null || json.equals("")) return;
            
            JSONObject jsonObject = new JSONObject(json);
            JSONObject obj;
            JSONArray array;
            JSONArray newArray;
            
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = iterator.next();
                // A key whose value is not an array throws a JSONException, which ends the method
                // without saving anything.
                array = jsonObject.getJSONArray(key);
                newArray = new JSONArray();
                
                for (int i = 0; i < array.length(); i++) {
                    // An item is kept whether or not its image was cached; only an item that is
                    // not an object or lacks bg_img throws, and it is then left out of newArray.
                    try {
                        obj = array.getJSONObject(i);
                        String url = obj.getString("bg_img");
                        String file = new HashUtils().hash(url);
                        
                        File cacheFile = new File(PrefsHelper.getCacheDir(context) + "/" + file);
                        if (cacheFile.exists() || downloadFile(url, cacheFile) != null) {
                            obj.put("bg_img", cacheFile.getAbsolutePath());
                        }
                        // 无论是否缓存成功都保留该项
                        newArray.put(obj);
                        
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                
                // Replaces the array under the same key, so the set of keys being iterated does
                // not change.
                jsonObject.put(key, newArray);
            }
            
            PrefsHelper.setSelfSpread(context, jsonObject.toString());
            
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return;
    }
    
    /**
     * 下载文件到缓存
     *
     * @param strurl  下载路径
     * @param cache 缓存路径
     * @return String 返回值（文件路径）
     */
    private String downloadFile(String strurl, File cache ){
        // Returns the absolute path of cache once an HTTP 200 body has been copied into it
        // completely, and null otherwise; callers treat a non-null result as success.
        String targetfile = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(strurl);
            conn = (HttpURLConnection) url.openConnection();
            // The connect and read steps each time out after 30000 ms, and a timeout throws an
            // exception that is handled by the Exception branch.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Any status other than 200 returns null before the file is created or written.
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // FileOutputStream below opens the file without append, so any earlier content is
            // replaced.
            if (!cache.exists() || cache.length() == 0) {
                cache.createNewFile();
            }

            is = conn.getInputStream();
            fos = new FileOutputStream(cache);
            // Copies the body in 8192-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            // The path is set only after the last write and the flush, so a failure before this
            // point leaves the result null.
            targetfile = cache.getAbsolutePath();
        } catch (Error e) {
            // The stream is closed before the partial file is deleted; otherwise the callers'
            // exists() check would reuse an incomplete file on the next run.
            try {
                if(fos != null){
                    fos.close();
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            }
            /**
             * 下载出错 避免出现未完成 未下载完整的文件
             */
            if(cache.exists())
                cache.delete();

            e.printStackTrace();



        } catch (Exception e) {
            // Exceptions such as timeouts or I/O failures get the same handling: close the stream,
            // delete the file and return null.
            try {
                if(fos != null){
                    fos.close();
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            }
            /**
             * 下载出错 避免出现未完成 未下载完整的文件
             */
            if(cache.exists())
                cache.delete();

            e.printStackTrace();


        } finally {
            // Closes both streams on every path; closing fos again after a catch block already
            // closed it has no effect.
            try {
                if(fos != null){
                    fos.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return targetfile;
    }
    
}
