package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

/** Stand-in for Pangle's ad activity base (the app only tests activities against this type). */
public class TTBaseActivity extends Activity {
}
