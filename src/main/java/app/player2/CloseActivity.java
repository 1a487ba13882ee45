/*
 * Shows the close layout and ends itself when its close button is tapped, returning to whatever
 * activity lies below it.
 */
package app.player2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.R;

public class CloseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
