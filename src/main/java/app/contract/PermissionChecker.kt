/*
 * Three request shapes, Flow, Observable and Single, sit over one request loop. Results come
 * either as a map from String to PermissionRequestResult or as PermissionsChecked.
 */
package app.contract

import com.dorriren.preggie.domain.models.PermissionRequest
import com.dorriren.preggie.domain.models.PermissionRequestResult
import com.dorriren.preggie.domain.models.PermissionsChecked
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * checkPermissions reports current state synchronously, while the request methods ask the user
 * asynchronously: requests go out on permissionRequests (the activity shows the system dialog)
 * and the answers come back through publishResults.
 */
interface PermissionChecker {

    val permissionRequests: SharedFlow<PermissionRequest>

    /**
     * needRequestPermission changes how a request is made; the varargs list may be empty.
     */
    fun requestPermissionsFlow(
        needRequestPermission: Boolean,
        vararg permissions: String
    ): Flow<Map<String, PermissionRequestResult>>

    fun checkPermissions(vararg permissions: String): PermissionsChecked

    /**
     * Same arguments and result map as requestPermissionsFlow, delivered as an RxJava Observable.
     */
    fun requestPermissionsRx(
        needRequestPermission: Boolean,
        vararg permissions: String
    ): Observable<Map<String, PermissionRequestResult>>

    fun publishResults(results: Map<String, PermissionRequestResult>)

    /**
     * Has no needRequestPermission flag and returns PermissionsChecked, the same type
     * checkPermissions returns without asking.
     */
    fun requestPermissionsSingle(vararg permissions: String): Single<PermissionsChecked>
}
