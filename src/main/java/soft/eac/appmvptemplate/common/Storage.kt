/*
 * Gives one Storage per preferences name for the whole process: getInstance builds it on the first
 * request, from the application context, and caches it. Every caller that names the same file then
 * shares that object. Reads return the stored value or the given default.
 */
package soft.eac.appmvptemplate.common

import android.content.Context
import android.content.SharedPreferences

/**
 * Named SharedPreferences. put and remove hand back the editor, so the caller ends with apply()
 * or commit().
 */
class Storage private constructor(context: Context, name: String) {

    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    /**
     * The elvis turns a null from the platform call into def, so this overload never returns null.
     */
    fun getString(key: String, def: String): String = preferences.getString(key, def) ?: def

    fun getInt(key: String, def: Int): Int = preferences.getInt(key, def)

    fun getLong(key: String, def: Long): Long = preferences.getLong(key, def)

    fun getBoolean(key: String, def: Boolean): Boolean = preferences.getBoolean(key, def)

    /**
     * Each put and remove calls edit() anew, so two puts give two separate editors, and each one
     * must be applied for its value to be saved.
     */
    fun put(key: String, value: Int): SharedPreferences.Editor = preferences.edit().putInt(key, value)

    fun put(key: String, value: Long): SharedPreferences.Editor = preferences.edit().putLong(key, value)

    fun put(key: String, value: Boolean): SharedPreferences.Editor = preferences.edit().putBoolean(key, value)

    fun put(key: String, value: String): SharedPreferences.Editor = preferences.edit().putString(key, value)

    fun remove(key: String): SharedPreferences.Editor = preferences.edit().remove(key)

    companion object {
        private val instances = HashMap<String, Storage>()

        // One instance per name.
        fun getInstance(context: Context, name: String): Storage = synchronized(instances) {
            // Later calls for a name get the cached instance, and their context is not used.
            instances.getOrPut(name) { Storage(context.applicationContext, name) }
        }
    }
}
