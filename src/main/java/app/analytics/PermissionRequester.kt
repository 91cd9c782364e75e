/*
 * Tracks runtime permission requests and delivers each answer to whoever asked. A call to
 * requestPermissionsFlow registers a one-shot callback keyed by the exact set of permissions asked
 * for, then checks the current grant state. If everything is already granted, the callback fires
 * at once. Otherwise a PermissionRequest is emitted on permissionRequests for an observer to act
 * on, and the answer comes back through publishResults, then resultFlow, then handleResult. A
 * request and its answer only match when the answer map's key set equals the requested set.
 */
package app.analytics

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.contract.PermissionChecker
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.PermissionRequest
import com.dorriren.preggie.domain.models.PermissionRequestResult
import com.dorriren.preggie.domain.models.PermissionsChecked
import com.dorriren.preggie.util.EventFlow
import com.dorriren.preggie.util.eventFlow
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asObservable

class PermissionRequester(private val context: Context) : PermissionChecker {

    private val scope: CoroutineScope

    private val exceptionHandler = PermissionErrorHandler()

    /**
     * Callbacks waiting for an answer, keyed by the requested permission set. Collectors asking
     * for the same set share one entry, and one result notifies them all.
     */
    private val resultListeners: MutableMap<Set<String>, MutableSet<ResultCallback>> = mutableMapOf()

    private val stateFlow: EventFlow<PermissionRequest>
    override val permissionRequests: SharedFlow<PermissionRequest>
    private val sharedStateFlow: Observable<PermissionRequest>
    private val resultFlow: MutableSharedFlow<Map<String, PermissionRequestResult>>

    init {
        // All internal emissions run in this scope. SupervisorJob keeps one failed coroutine from
        // cancelling the others, and failures go to exceptionHandler.
        scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + exceptionHandler)
        stateFlow = eventFlow(scope)
        permissionRequests = stateFlow
        sharedStateFlow = permissionRequests.asObservable()
        resultFlow = MutableSharedFlow()

        // This collector starts once, at construction, and turns every published result into a
        // handleResult call. Results whose key set has no waiting listener are simply dropped.
        resultFlow.onEach { permissions ->
            handleResult(permissions)
        }.launchIn(scope)
    }

    override fun requestPermissionsFlow(
        needRequestPermission: Boolean,
        vararg permissions: String
    ): Flow<Map<String, PermissionRequestResult>> {

        AppLogger.logDebugWithTag(
            "PERMISSION",
            "requestPermissionsFlow needRequestPermission = $needRequestPermission permissions: ${permissions.toSet()}"
        )

        // The flow emits at most one result map, because its callback is removed once notified. It
        // then stays open until the collector cancels.
        return channelFlow {
            val permissionsSet = permissions.toSet()

            val resultListener = object : ResultCallback {
                override fun onResults(results: Map<String, PermissionRequestResult>) {
                    trySend(results)
                }
            }

            // The callback must be registered before handleRequest. When everything is already
            // granted, handleResult runs synchronously inside handleRequest and would otherwise
            // find no listener.
            val listeners = resultListeners.getOrPut(permissionsSet) { mutableSetOf() }
            listeners.add(resultListener)
            handleRequest(needRequestPermission, permissionsSet)

            // Removes only this collector's callback. The set's entry in resultListeners stays in
            // the map, even when it is left empty.
            awaitClose {

                AppLogger.logDebugWithTag(
                    "PERMISSION",
                    "requestPermissionsFlow awaitClose resultListener removed = ${
                        listeners.remove(resultListener)
                    }"
                )
            }
        }
    }

    override fun checkPermissions(vararg permissions: String): PermissionsChecked {
        return checkSelfPermissions(permissions.toSet())
    }

    override fun requestPermissionsRx(
        needRequestPermission: Boolean,
        vararg permissions: String
    ): Observable<Map<String, PermissionRequestResult>> {
        return requestPermissionsFlow(needRequestPermission, *permissions).asObservable()
    }

    override fun publishResults(results: Map<String, PermissionRequestResult>) {
        scope.launch {
            resultFlow.emit(results)
        }
    }

    /**
     * Only reads the current grant state. Unlike requestPermissionsFlow, it emits no
     * PermissionRequest and waits for no answer.
     */
    override fun requestPermissionsSingle(vararg permissions: String): Single<PermissionsChecked> {
        return Single.create({ emitter ->
            emitter.onSuccess(checkPermissions(*permissions))
        })
    }

    /**
     * Splits the set into two maps that keep the set's order: granted permissions map to true, the
     * rest to false. An empty set gives two empty maps, which handleRequest treats as all granted
     * and answers with an empty result.
     */
    private fun checkSelfPermissions(permissionsSet: Set<String>): PermissionsChecked {

        val grantedPermissions = LinkedHashMap<String, Boolean>()
        val notGrantedPermissions = LinkedHashMap<String, Boolean>()
        for (permission in permissionsSet) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions[permission] = true
                continue
            }
            notGrantedPermissions[permission] = false
        }

        return PermissionsChecked(
            grantedPermissions = grantedPermissions,
            notGrantedPermissions = notGrantedPermissions
        )
    }

    private fun handleRequest(needRequestPermission: Boolean, permissionsSet: Set<String>) {
        checkSelfPermissions(permissionsSet).let { checkedPermissions ->
            AppLogger.logDebugWithTag(
                "PERMISSION",
                "requestPermissionsFlow handleRequest() checkedPermissions = $checkedPermissions"
            )

            // Example: asking for CAMERA and RECORD_AUDIO with only CAMERA granted leaves
            // RECORD_AUDIO in notGrantedPermissions. A PermissionRequest for both permissions is
            // then emitted instead of an immediate result.
            if (checkedPermissions.notGrantedPermissions.isEmpty()) {
                handleResult(checkedPermissions.grantedPermissions.mapValues { entry ->
                    PermissionRequestResult(entry.key, entry.value)
                })
            } else {
                // The emission is launched in scope so that this non-suspending method can hand
                // the request to the event flow.
                scope.launch {
                    stateFlow.emit(PermissionRequest(permissionsSet, needRequestPermission))
                }
            }
        }
    }

    /**
     * Listeners are looked up by results.keys. An answer covering only RECORD_AUDIO would
     * therefore not reach a listener registered for CAMERA and RECORD_AUDIO.
     */
    private fun handleResult(results: Map<String, PermissionRequestResult>) {
        AppLogger.logDebugWithTag("PERMISSION", "requestPermissionsFlow handleResult()")
        // Iterates over a snapshot because each listener is removed while notifying.
        resultListeners[results.keys]?.let { listeners ->
            listeners.toList().forEach { listener ->
                listeners.remove(listener)
                listener.onResults(results)
            }
        }
    }

    private interface ResultCallback {
        fun onResults(permissions: Map<String, PermissionRequestResult>)
    }

    private class PermissionErrorHandler : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        /**
         * Logs and prints every uncaught exception from scope instead of letting it propagate.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AppLogger.log("PermissionSubHolder", 6, "error $exception")
            exception.printStackTrace()
        }
    }
}
