package soft.eac.appmvptemplate.common

/**
 * Keeps the back-press listeners.
 */
interface IOnBackPressedProvider {
    // False when the listener was already there (or there is nothing to add it to).
    fun addListener(l: IOnBackPressedListener): Boolean

    fun removeListener(l: IOnBackPressedListener): Boolean

    fun getOnBackPressedListeners(): List<IOnBackPressedListener>

    fun clearOnBackPressedListeners()
}
