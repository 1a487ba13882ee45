// Stand-in for Play in-app update (com.google.android.play:app-update): availability codes.
package com.google.android.play.core.install.model;

public @interface UpdateAvailability {
    int UNKNOWN = 0, UPDATE_NOT_AVAILABLE = 1, UPDATE_AVAILABLE = 2, DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3;
}
