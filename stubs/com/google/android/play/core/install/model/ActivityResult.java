// Stand-in for Play in-app update (com.google.android.play:app-update): its own result code.
package com.google.android.play.core.install.model;

public class ActivityResult {
    public static final int RESULT_IN_APP_UPDATE_FAILED = 1;
}
