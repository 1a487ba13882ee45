package com.inmobi.ads.rendering;

import android.app.Activity;

/** Stand-in for InMobi's ad activity (the app only tests activities against this type). */
public class InMobiAdActivity extends Activity {
}
