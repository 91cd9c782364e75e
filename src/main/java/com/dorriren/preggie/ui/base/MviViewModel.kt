/*
 * Base view model that exposes fragment-change and finish events, plus a state stream, as shared
 * flows a host observes through the public getters. Fragment results enter through
 * onFragmentResult and are emitted into resultsFlow. They reach handleFragmentResult only while a
 * collector started by subscribeToResults is running on the main thread; unsubscribeFromResults
 * stops it, and onCleared calls that. Request code and custom tag are kept both in a field and in
 * the SavedStateHandle, so their getters still answer from saved state when the field is null.
 * Finishing builds a DialogResult from the current request code and a result bundle.
 */
package com.dorriren.preggie.ui.base

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.util.DimensionUtils
import com.dorriren.preggie.util.createBufferedFlow
import app.extension2.ExtensionIntents as ContentPageFragment
import app.contract.SavedStateStore
import app.contract.UserRepository
import contract.BaseContract
import app.deeplink.FragmentTransactionData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.compose.PostComposeFragment
import java.net.ConnectException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.util.ArrayList

abstract class MviViewModel(
    protected val authInteractor: UserRepository,
    protected val savedStateHandle: SavedStateHandle,
    protected val savingStateManager: SavedStateStore,
    protected val resourceHelper: DimensionUtils
) : ViewModel(), BaseContract {

    /**
     * Background scope for subclasses. SupervisorJob keeps one failing child from cancelling the
     * others, and onCleared cancels the whole scope.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    protected fun getScope(): CoroutineScope = scope

    private val resultsFlow = createBufferedFlow(viewModelScope)

    fun onFragmentResult(fragmentResult: FragmentResultToProcess) {
        AppLogger.logFrom(this, "MVI: onFragmentResult $fragmentResult")
        // emit suspends, so it runs in a coroutine; the value is handled once a collector from
        // subscribeToResults reads it.
        viewModelScope.launch {
            resultsFlow.emit(fragmentResult)
        }
    }

    /**
     * Read once at construction, with null turned into an empty string, so getCurrentUserId never
     * returns null.
     */
    private val currentUserId: String = authInteractor.getCurrentUserId().orEmpty()

    /**
     * Main.immediate runs result handling at once when already on the main thread; this scope's
     * collectors are cancelled in unsubscribeFromResults.
     */
    private val subscriptionScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Created with no replay and no extra buffer: emit suspends until every current subscriber
     * takes the event, and events emitted with no subscriber are lost.
     */
    private val showFragmentChannel = MutableSharedFlow<FragmentChangeEvent>()

    private val showFragmentFlow = showFragmentChannel.asSharedFlow()

    private val stateChannel = MutableSharedFlow<Any>()

    private val stateFlow = stateChannel.asSharedFlow()

    private val finishChannel = MutableSharedFlow<DialogResult>()

    private val finishFlow = finishChannel.asSharedFlow()

    /**
     * Emits the given bundle as is, whereas emitFinish asks createResultBundle for one; both stamp
     * the result with getRequestCode().
     */
    fun finish(isSuccess: Boolean, result: Bundle) {
        viewModelScope.launch(Dispatchers.Main) {
            val dialogResult = DialogResult(getRequestCode(), result, isSuccess)
            finishChannel.emit(dialogResult)
        }
    }

    /**
     * The default returns an empty bundle for either outcome; subclasses override it to put their
     * output into the finish result.
     */
    protected open fun createResultBundle(isSuccess: Boolean): Bundle {
        return Bundle()
    }

    /**
     * A plain finish reports failure by calling emitFinish(false).
     */
    open fun finish() {
        emitFinish(false)
    }

    fun emitFinish(isSuccess: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            val result = DialogResult(getRequestCode(), createResultBundle(isSuccess), isSuccess)
            finishChannel.emit(result)
        }
    }

    @JvmName("authInteractorOf")
    protected fun getAuthInteractor() = authInteractor

    @JvmName("savedStateHandleOf")
    protected fun getSavedStateHandle() = savedStateHandle

    @JvmName("savingStateManagerOf")
    protected fun getSavingStateManager() = savingStateManager

    @JvmName("resourceHelperOf")
    protected fun getResourceHelper() = resourceHelper

    fun getStateFlow(): Flow<Any> = stateFlow

    fun getShowFragmentFlow(): Flow<FragmentChangeEvent> = showFragmentFlow

    fun getFinishFlow(): Flow<DialogResult> = finishFlow

    /**
     * Non-null means subscribeToResults has already launched a collector; the stored flow acts
     * only as that guard.
     */
    private var resultJob: Flow<Any?>? = null

    private var customTag: String? = null

    /**
     * Falls back to the SavedStateHandle copy when the field is null, as in a new instance
     * restored from saved state.
     */
    fun getRequestCode(): String? {
        return requestCode ?: savedStateHandle.get<String>("saved_key_request_code")
    }

    private var requestCode: String? = null

    /**
     * Writes both copies so the value survives state restoration; passing null clears both.
     */
    fun setRequestCode(requestCode: String?) {
        this.requestCode = requestCode
        savedStateHandle["saved_key_request_code"] = requestCode
    }

    abstract fun sendScreenNameToAnalytics()

    /**
     * Only these three exception types, or their subclasses, count as network errors; a
     * SocketTimeoutException, for example, does not.
     */
    protected fun isNetworkError(throwable: Throwable): Boolean {
        return throwable is UnknownHostException ||
                throwable is ConnectException ||
                throwable is UnknownServiceException
    }

    override fun onCleared() {
        super.onCleared()
        // The result collectors are cancelled first, then the IO scope; viewModelScope is
        // cancelled by ViewModel itself.
        unsubscribeFromResults()
        scope.cancel()
    }

    protected fun logState(message: String) {
        AppLogger.logMessage("$logCallerName: STATE: $message")
        FirebaseCrashlytics.getInstance().log("$logCallerName STATE: $message")
    }

    protected open fun handleFragmentResult(
        fragmentResult: FragmentResultToProcess
    ) {
        // For the image picker, a multiple-path list wins over the single path; if neither key is
        // present, no hook is called.
        if (fragmentResult.requestCode == "REQUEST_CODE_INLINE_PICK_IMAGE") {
            val multiplePaths = fragmentResult.result.getStringArrayList("result_extra_multiple_paths")

            if (multiplePaths != null) {
                onImagesPicked(multiplePaths)
            } else {
                fragmentResult.result.getString("result_extra_path")?.let {
                    onImagePicked(it)
                }
            }

        } else if (fragmentResult.requestCode == "REQUEST_CODE_CREATE_AD_POPUP") {
            // A missing key reads as false, so that case takes the post-compose branch.
            val showRecabPage = fragmentResult.result.getBoolean("KEY_OPEN_RECAB_RESULT")
            if (showRecabPage) {
                val fragment = ContentPageFragment.newInstanceWithIds("633e7da69c2dd46046002372", null)
                showFragment(fragment, null)
            } else {
                val result = resourceHelper.getString(R.string.post_saved_success)
                // The new screen's result comes back tagged REQUEST_CODE_CREATE_POST and so
                // reaches the branch below.
                val fragment = PostComposeFragment.createFromDeepLink(null, null, null, result)
                showFragment(fragment, "REQUEST_CODE_CREATE_POST")
            }
        } else if (fragmentResult.requestCode == "REQUEST_CODE_CREATE_POST"
            || fragmentResult.requestCode == "REQUEST_CODE_EDIT_POST"
        ) {
            val bundle = fragmentResult.result
            // Only the presence of the key matters here, so a stored false still opens the page.
            val hasRecabBoolean = bundle.containsKey("KEY_OPEN_RECAB_RESULT")
            if (hasRecabBoolean) {
                val fragment = ContentPageFragment.newInstanceWithIds("633e7da69c2dd46046002372", null)
                showFragment(fragment, requestCode = "REQUEST_CODE_RECAB")
            }
        }
    }

    /**
     * No-op hooks called from handleFragmentResult; subclasses override the ones they need.
     */
    protected open fun onImagePicked(imagePath: String) {}

    protected open fun onImagesPicked(multipleImagePaths: ArrayList<String>) {}

    fun setCustomTag(tag: String?) {
        // Mirrored into SavedStateHandle the same way as the request code, with getCustomTag
        // falling back to it.
        customTag = tag
        savedStateHandle["SAVED_CUSTOM_TAG"] = tag
    }

    fun getCustomTag(): String? {
        return customTag ?: savedStateHandle.get<String>("SAVED_CUSTOM_TAG")
    }

    fun getCurrentUserId(): String = currentUserId

    /**
     * The base never reports blocking; subclasses override this.
     */
    open fun isBackPressBlocked(): Boolean = false

    protected fun emitShowFragment(
        fragment: ScreenFragment?,
        requestCode: String?,
        clearBackStack: Boolean,
        transactionData: FragmentTransactionData?
    ) {
        // A null fragment produces no event and no log.
        if (fragment != null) {
            // Launched on Main so subscribers receive the event on the main thread.
            viewModelScope.launch(Dispatchers.Main) {
                val event = FragmentChangeEvent(
                    fragment,
                    requestCode,
                    clearBackStack,
                    transactionData
                )
                AppLogger.logTagged("MVI", "showFragmentSharedFlow emit ${fragment.toString()}")
                showFragmentChannel.emit(event)
            }
        }
    }

    protected fun subscribeToResults() {
        // This guard makes repeated calls do nothing until unsubscribeFromResults resets
        // resultJob.
        if (resultJob == null) {
            // Pipeline: skip nulls, overwrite the slot with null, then hand the value to
            // handleFragmentResult. The cast throws for any other type, and the inner try catches
            // that.
            val flow = resultsFlow
                .filterNotNull()
                .onEach {
                    // clear the pending result so it is handled only once
                    resultsFlow.emit(null)
                }
                .onEach {
                    // Catching per item keeps the collector alive after a failing handler. The
                    // outer catch sees only failures from upstream or from the clearing emit, and
                    // those end the collection.
                    try {
                        handleFragmentResult(it as FragmentResultToProcess)
                    } catch (throwable: Exception) {
                        logState("applying result error: $throwable")
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                    }
                }
                .catch { throwable ->
                    logState("applying result error: $throwable")
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                }

            AppLogger.logFrom(this, "MVI MVVM subscribed to results")
            resultJob = flow

            // The returned Job is not kept; stopping relies on cancelChildren in
            // unsubscribeFromResults.
            flow.launchIn(subscriptionScope)
        }
    }

    /**
     * Clearing resultJob allows a later resubscribe; subscriptionScope's children are cancelled
     * and their collection stops.
     */
    protected fun unsubscribeFromResults() {
        resultJob = null
        subscriptionScope.coroutineContext.cancelChildren()
    }

    fun showFragment(
        fragment: ScreenFragment?,
        requestCode: String?
    ) {
        // Always clears the back stack and passes no transaction data.
        emitShowFragment(fragment, requestCode, true, null)
    }

    companion object
}
