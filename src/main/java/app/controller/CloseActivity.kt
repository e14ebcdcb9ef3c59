package app.controller

import android.app.Activity
import android.os.Bundle

/**
 * Started in a cleared task to close the app: it finishes at once, leaving the task empty.
 */
class CloseActivity : Activity() {
    /**
     * No layout is set. Finishing inside onCreate means onStart and onResume never run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
