package soft.eac.appmvptemplate.common

/**
 * Gets back presses before the activity handles them.
 */
interface IOnBackPressedListener {
    // True consumes the back press.
    fun onBackPressed(): Boolean
}
