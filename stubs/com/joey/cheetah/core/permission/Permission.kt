// Stand-in for the maker's cheetah library (not served): runtime permission requests.
package com.joey.cheetah.core.permission

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.joey.cheetah.core.app.AppContext

interface PermissionListener {
    fun onGranted(permission: Array<String>)
    fun onDenied(permission: Array<String>)
}

object PermissionUtil {
    /** Answers at once when all are granted, else asks through the resumed activity. */
    fun request(context: Context, listener: PermissionListener, vararg permissions: String) {
        val all = arrayOf(*permissions)
        val missing = all.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return listener.onGranted(all)
        val activity = AppContext.getCurrentContext() as? FragmentActivity ?: return listener.onDenied(missing.toTypedArray())
        val asker = PermissionFragment().apply { this.listener = listener }
        activity.supportFragmentManager.beginTransaction().add(asker, "permission").commitNow()
        asker.requestPermissions(missing.toTypedArray(), 1)
    }
}

class PermissionFragment : Fragment() {
    var listener: PermissionListener? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) listener?.onGranted(permissions) else listener?.onDenied(denied.toTypedArray())
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }
}
