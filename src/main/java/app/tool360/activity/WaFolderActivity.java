/*
 * Folder screen on CloseActivity that only adds the shared theme setup and then the ad setup after
 * the base onCreate.
 */
package app.tool360.activity;

import android.os.Bundle;

import app.player2.CloseActivity;

import lockselecttheme.LockSelectThemeSetup;

import lockselectads.LockSelectAdSetup;

public class WaFolderActivity  extends CloseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LockSelectThemeSetup.apply(this);
        LockSelectAdSetup.apply(this);
    }
}
