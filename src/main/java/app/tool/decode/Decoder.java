/*
 * Loads the toolcore native library once, when the class is first initialized, and declares three
 * static native methods implemented in it.
 */
package app.tool.decode;

import android.content.res.AssetManager;

public class Decoder {
    public static boolean libraryLoaded;
    
    // 静态加载原生库
    static {
        try {
            System.loadLibrary("toolcore");
            libraryLoaded = true;
        } catch (Throwable t) {
            // A failed load is recorded here instead of being thrown, and calling any of the
            // native methods afterwards throws UnsatisfiedLinkError.
            libraryLoaded = false;
            t.printStackTrace();
        }
    }
    
    // 原生方法
    public native static String stringTwistNative(String str, char[] key);
    public native static String getAllJsonNative(AssetManager assets, String path);
    public native static byte[] decodeBytesNative(String file, String fn);
}
