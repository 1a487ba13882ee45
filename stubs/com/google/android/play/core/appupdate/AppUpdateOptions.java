// Stand-in for Play in-app update (com.google.android.play:app-update): the chosen flow type.
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    final int type;

    private AppUpdateOptions(int type) { this.type = type; }

    public static Builder newBuilder(int type) { return new Builder(type); }

    public static class Builder {
        private final int type;

        Builder(int type) { this.type = type; }

        public AppUpdateOptions build() { return new AppUpdateOptions(type); }
    }
}
