package soft.eac.appmvptemplate.common

/**
 * Receives the permission results an ARequestActivity dispatches.
 */
interface IOnRequestPermissionsResultListener {
    // True when the result was handled, so later listeners do not get it.
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
}
