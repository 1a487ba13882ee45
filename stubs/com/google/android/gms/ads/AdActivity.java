package com.google.android.gms.ads;

import android.app.Activity;

/** Stand-in for the Google Mobile Ads SDK's full-screen ad activity (the app only tests activities against this type). */
public class AdActivity extends Activity {
}
