// Stand-in for Play in-app update (com.google.android.play:app-update): install status codes.
package com.google.android.play.core.install.model;

public @interface InstallStatus {
    int UNKNOWN = 0, PENDING = 1, DOWNLOADING = 2, INSTALLING = 3, INSTALLED = 4, FAILED = 5, CANCELED = 6,
            REQUIRES_UI_INTENT = 10, DOWNLOADED = 11;
}
