package app.rating;

import android.app.Activity;
import android.content.res.AssetManager;

import app.tool.decode.Decoder;

public class DecoderBridge {

  public static byte[] decodeBytes(String text, String target) {
    if (!Decoder.libraryLoaded) {
      // fallback without the native library: return the raw bytes
      return text.getBytes();
    }
    return Decoder.decodeBytesNative(text, target);
  }

  public static String getAllJson(AssetManager assetManager, String variants) {
    try {
      if (Decoder.libraryLoaded) {
        return Decoder.getAllJsonNative(assetManager, variants);
      } else {
        return null;
      }
    } catch (Throwable err) {
      err.printStackTrace();
    }
    return null;
  }

  public static String twistString(String text, char[] key) {
    try {
      if (Decoder.libraryLoaded) {
        return Decoder.stringTwistNative(text, key);
      }
    } catch (Throwable err) {
      err.printStackTrace();
    }
    return null;
  }

  // true when the native library is loaded; otherwise shows the store dialog and returns false
  public static boolean showRatingIfNeeded(Activity activity, String key) {
    if (Decoder.libraryLoaded) {
      return true;
    }
    return RatingHelper.showRatingDialog(activity, key);
  }
}
