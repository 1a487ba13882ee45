package app.tool360.activity;

import android.os.Bundle;

import app.player2.CloseActivity;

import wafoldertheme.WaFolderThemeSetup;

import wafolderads.WaFolderAdSetup;

public class WaFolderActivity  extends CloseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WaFolderThemeSetup.apply(this);
        WaFolderAdSetup.apply(this);
    }
}
