/*
 * A screen with no layout that calls UpdateManager.completeUpdate() when it is created and then
 * closes itself at once.
 */
package videodownloader.downloader.videoplayer.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import upgrade.UpdateManager

class UpdateTmpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UpdateManager.completeUpdate()
        finish()
    }
}
