package soft.eac.appmvptemplate.views

import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import moxy.MvpAppCompatActivity
import soft.eac.appmvptemplate.common.IOnActivityResultListener
import soft.eac.appmvptemplate.common.IOnBackPressedListener
import soft.eac.appmvptemplate.common.IOnBackPressedProvider
import soft.eac.appmvptemplate.common.IOnRequestPermissionsResultListener
import soft.eac.appmvptemplate.common.IPermissionAndResultProvider

/**
 * Keeps activity-result, back-press and permission-result listeners and dispatches to them. Each
 * answer goes to the listeners in the order they were added, until one returns true.
 */
open class ARequestActivity : MvpAppCompatActivity(), IPermissionAndResultProvider, IOnBackPressedProvider {

    private val onActivityResultListeners = ArrayList<IOnActivityResultListener>()
    private val onBackPressedListeners = ArrayList<IOnBackPressedListener>()
    private val onRequestPermissionsResultListeners = ArrayList<IOnRequestPermissionsResultListener>()

    override fun addListener(l: IOnActivityResultListener): Boolean =
        !onActivityResultListeners.contains(l) && onActivityResultListeners.add(l)

    override fun addListener(l: IOnBackPressedListener): Boolean =
        !onBackPressedListeners.contains(l) && onBackPressedListeners.add(l)

    override fun addListener(l: IOnRequestPermissionsResultListener): Boolean =
        !onRequestPermissionsResultListeners.contains(l) && onRequestPermissionsResultListeners.add(l)

    override fun removeListener(l: IOnActivityResultListener): Boolean = onActivityResultListeners.remove(l)

    override fun removeListener(l: IOnBackPressedListener): Boolean = onBackPressedListeners.remove(l)

    override fun removeListener(l: IOnRequestPermissionsResultListener): Boolean =
        onRequestPermissionsResultListeners.remove(l)

    // Copies, so a listener may remove itself while being called.
    override fun getOnActivityResultListeners(): List<IOnActivityResultListener> = onActivityResultListeners.toList()

    override fun getOnBackPressedListeners(): List<IOnBackPressedListener> = onBackPressedListeners.toList()

    override fun getOnRequestPermissionsResultListeners(): List<IOnRequestPermissionsResultListener> =
        onRequestPermissionsResultListeners.toList()

    override fun clearOnActivityResultListeners() {
        onActivityResultListeners.clear()
    }

    override fun clearOnBackPressedListeners() {
        onBackPressedListeners.clear()
    }

    override fun clearOnRequestPermissionsResultListeners() {
        onRequestPermissionsResultListeners.clear()
    }

    @Suppress("DEPRECATION")
    override fun runActivityForResult(intent: Intent, requestCode: Int): Boolean {
        startActivityForResult(intent, requestCode)
        return true
    }

    override fun runRequestPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
        return true
    }

    // An empty list gives 0f, as an empty answer does below.
    override fun checkPermissions(permissions: Array<String>): Float {
        if (permissions.isEmpty()) return 0f
        val granted = permissions.count {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
        return granted.toFloat() / permissions.size
    }

    // Empty grant results come from an interrupted request, so they give 0f: nothing granted.
    override fun checkPermissions(permissions: IntArray): Float {
        if (permissions.isEmpty()) return 0f
        val granted = permissions.count { it == PackageManager.PERMISSION_GRANTED }
        return granted.toFloat() / permissions.size
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (l in getOnActivityResultListeners()) {
            if (l.onActivityResult(requestCode, resultCode, data)) break
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val names = arrayOf(*permissions)
        for (l in getOnRequestPermissionsResultListeners()) {
            if (l.onRequestPermissionsResult(requestCode, names, grantResults)) break
        }
    }

    /**
     * The shown fragments that listen for back presses go first, the top one first, then the
     * registered listeners; the first that returns true consumes the press. Otherwise the
     * activity handles it (pops its back stack or finishes).
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments.reversed()
            .filter { it.isVisible }.filterIsInstance<IOnBackPressedListener>()
        if ((fragments + getOnBackPressedListeners()).none { it.onBackPressed() }) super.onBackPressed()
    }
}
