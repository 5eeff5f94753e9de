package soft.eac.appmvptemplate.common

import android.content.Intent

/**
 * Starts activities for a result and permission requests, and keeps the listeners that get their
 * answers.
 */
interface IPermissionAndResultProvider {
    // False when the listener was already there (or there is nothing to add it to).
    fun addListener(l: IOnActivityResultListener): Boolean
    fun addListener(l: IOnRequestPermissionsResultListener): Boolean

    fun removeListener(l: IOnActivityResultListener): Boolean
    fun removeListener(l: IOnRequestPermissionsResultListener): Boolean

    fun getOnActivityResultListeners(): List<IOnActivityResultListener>
    fun getOnRequestPermissionsResultListeners(): List<IOnRequestPermissionsResultListener>

    fun clearOnActivityResultListeners()
    fun clearOnRequestPermissionsResultListeners()

    // True when the request was started.
    fun runActivityForResult(intent: Intent, requestCode: Int): Boolean
    fun runRequestPermissions(permissions: Array<String>, requestCode: Int): Boolean

    // Share of the permissions already granted, from 0f to 1f.
    fun checkPermissions(permissions: Array<String>): Float
    // Share of the grant results that are PERMISSION_GRANTED, from 0f to 1f.
    fun checkPermissions(permissions: IntArray): Float
}
