package soft.eac.appmvptemplate.common

import android.content.Intent

/**
 * Receives the activity results an ARequestActivity dispatches.
 */
interface IOnActivityResultListener {
    // True when the result was handled, so later listeners do not get it.
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
