// Stand-in for Play in-app update (com.google.android.play:app-update): flow types.
package com.google.android.play.core.install.model;

public @interface UpdateType {
    int FLEXIBLE = 0, IMMEDIATE = 1;
}
