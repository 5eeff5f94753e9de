package soft.eac.appmvptemplate.common

import android.view.View

/**
 * VISIBLE when state is true, else GONE.
 */
fun View.visible(state: Boolean) {
    visibility = if (state) View.VISIBLE else View.GONE
}
