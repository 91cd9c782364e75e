/*
 * Base activity that turns permission requests from permissionsSubHolder into system permission
 * prompts or direct status checks, and publishes each outcome back to that holder. A coroutine
 * collector runs in lifecycleScope. It is started from onCreate, onStart and onResume and
 * cancelled from onPause, onStop and onDestroy, with a guard so repeated starts do not stack
 * collectors. Rx disposables added by subclasses are cleared whenever the flow stops.
 */
package com.dorriren.preggie.ui.base

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.dorriren.preggie.data.logDebug
import com.dorriren.preggie.data.logDebugWithTag
import com.dorriren.preggie.domain.models.PermissionRequest
import com.dorriren.preggie.domain.models.PermissionRequestResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.contract.PermissionChecker

abstract class NavigatorHost : AppCompatActivity() {

    private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    private lateinit var multiplePermissionsLauncher: ActivityResultLauncher<Array<String>>

    private var permissionsJob: Job? = null

    /**
     * Must be assigned before onCreate runs its first startPermissionFlow, or the lateinit access
     * throws.
     */
    lateinit var permissionsSubHolder: PermissionChecker

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both branches let content draw behind the system bars: enableEdgeToEdge on Android 15
        // and later, and the decor-fits flag set to false otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
        super.onCreate(savedInstanceState)
        // Registered in onCreate because activity result registration must happen before the
        // activity is started. Its callback forwards the per-permission granted map.
        multiplePermissionsLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                handlePermissionsResult(it)
            }
        startPermissionFlow()
    }

    override fun onDestroy() {
        stopPermissionFlow()
        super.onDestroy()
    }

    override fun onPause() {
        stopPermissionFlow()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        startPermissionFlow()
    }

    override fun onStart() {
        super.onStart()
        startPermissionFlow()
    }

    override fun onStop() {
        stopPermissionFlow()
        super.onStop()
    }

    protected fun addDisposable(disposable: io.reactivex.rxjava3.disposables.Disposable) {
        disposables.add(disposable)
    }

    protected open fun startPermissionFlow() {
        collectPermissionRequests()
    }

    fun stopPermissionFlow() {
        // clear disposes every added Disposable but leaves the container usable for later
        // addDisposable calls.
        disposables.clear()
        // cancelAndJoin suspends, so it runs in a launched coroutine, and the job finishes
        // stopping after this method has returned.
        lifecycleScope.launch {
            permissionsJob?.takeIf { it.isActive }?.cancelAndJoin()
        }
    }

    private fun collectPermissionRequests() {
        // Guards against a second collector, since this runs from onCreate, onStart and onResume
        // in turn.
        if (permissionsJob?.isActive == true) return

        permissionsJob = permissionsSubHolder.permissionRequests
            .onEach { permissionRequest ->
                logDebug("needRequest = ${permissionRequest.needRequest} permissions = ${permissionRequest.permissions.toTypedArray()}")
                // Permissions that need a request go to the system dialog, whose answer arrives
                // later in handlePermissionsResult. Otherwise the current status is read and
                // published at once.
                if (permissionRequest.needRequest) {
                    permissionRequest.permissions.forEach {
                        logDebug("permission = $it rationale = ${shouldShowRequestPermissionRationale(it)}")
                    }
                    multiplePermissionsLauncher.launch(permissionRequest.permissions.toTypedArray())
                } else {
                    permissionsSubHolder.publishResults(collectPermissionResults(permissionRequest))
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Returns granted permissions first, then denied ones, each in request order. For [CAMERA
     * denied, LOCATION granted] the map is {LOCATION=true, CAMERA=false}, and a permission listed
     * twice appears once.
     */
    private fun collectPermissionResults(request: PermissionRequest): Map<String, PermissionRequestResult> {
        // Use LinkedHashMap to preserve insertion order
        val grantedResults = LinkedHashMap<String, Boolean>()
        val deniedResults = LinkedHashMap<String, Boolean>()
        request.permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                grantedResults[permission] = true
            } else {
                deniedResults[permission] = false
            }
            logDebug("checkPermissions for $permission rationale ${shouldShowRequestPermissionRationale(permission)}")
        }
        // Merge maps preserving insertion order
        grantedResults.putAll(deniedResults)
        val finalResults = grantedResults
        return toPermissionResults(finalResults)
    }

    private fun handlePermissionsResult(result: Map<String, Boolean>) {
        val resultMap = toPermissionResults(result)
        logDebugWithTag("PERMISSION", "multiplePermissionsLauncher $resultMap")
        permissionsSubHolder.publishResults(resultMap)
    }

    /**
     * Granted entries get no rationale lookup, while denied ones also record
     * shouldShowRequestPermissionRationale. mapValues keeps the input key order.
     */
    private fun toPermissionResults(map: Map<String, Boolean>): Map<String, PermissionRequestResult> =
        map.mapValues {
            if (it.value) {
                PermissionRequestResult(it.key, true)
            } else {
                PermissionRequestResult(
                    it.key,
                    it.value,
                    shouldShowRequestPermissionRationale(it.key),
                )
            }
        }
}
