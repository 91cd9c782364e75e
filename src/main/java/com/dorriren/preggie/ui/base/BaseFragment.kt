/*
 * Base class for the app's fragment screens: it handles back presses, passes results between
 * screens by request code, and shows progress dialogs, alert banners, error views and the soft
 * keyboard. To open another screen, openScreen appends this fragment's custom tag to the request
 * code. The opened screen reads that code from its arguments, and finish pops it off the back
 * stack and posts a result Bundle with a "result_code" entry under the same key. onCreate
 * registers a listener for every request code plus the tag, and the listener strips the tag again
 * before the abstract onFragmentResult sees the result. The custom tag is saved in
 * onSaveInstanceState and restored in onCreate, so result keys still match after the fragment is
 * recreated.
 */
package com.dorriren.preggie.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.CreatePostInfo
import com.dorriren.preggie.util.CircularRevealAnimationSetting
import com.dorriren.preggie.util.DimensionUtils
import com.dorriren.preggie.util.PregnancyScreenshotInfo
import com.dorriren.preggie.widget.errorview.ErrorEmptyView
import contract.BaseContract
import app.ui.MessageBanner as AlertView
import app.ui.MessageDialogFragment as ProgressDialogFragment
import app.error.ErrorViewBuilder
import app.datastore.BundleExtras
import app.helpers.RecyclerStyler
import app.contract.DeeplinkHandler
import java.util.UUID

abstract class BaseFragment : Fragment(), ScreenFragment, BaseContract {

    // region Properties Backing Fields
    private var customTag: String? = null
    /**
     * Together with lastAlertShownTime, lets showAlertView drop a repeat of the same message while
     * the previous banner is still within its 4000 ms.
     */
    private var lastAlertMessage: String? = null
    private var lastAlertShownTime = 0L
    private var statusBarColor: Int? = null
    // endregion

    // region Properties

    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        // The callback starts disabled; onStart enables it and onStop disables it, so back presses
        // reach this screen only while it is started.
        override fun handleOnBackPressed() {
            AppLogger.logDebugWithTag(logCallerName, "onBackPressedCallback handleOnBackPressed")
            onBackPressed()
        }
    }

    /**
     * Must be assigned before onResume, because publishInfoOnResumed uses it there; reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var navigationManager: DeeplinkHandler

    /**
     * The cached dialog can be null even when a dialog fragment exists, so isProgressDialogShown
     * and showProgressDialog first look it up by TAG in the parent manager.
     */
    var progressDialog: ProgressDialogFragment? = null

    /**
     * True from onCreate until onDestroyView.
     */
    protected var isCreated: Boolean = false
        private set

    /**
     * Set in onCreateView when there is saved state, and cleared by the next onCreateAnimation,
     * which then returns null so that transition plays without animation.
     */
    protected var isRestoring: Boolean = false
        private set

    /**
     * Subclasses list their own codes here; getAllRequestCodes adds the shared ones before
     * listeners are registered.
     */
    open val requestCodes: Set<String>
        get() {
            return emptySet()
        }

    @get:LayoutRes
    protected abstract val layoutResId: Int

    override val currentlyVisibleChildFragmentOrItself: ScreenFragment
        get() = this

    override val fragment: Fragment
        get() = this

    override val topChildFragmentOrItself: ScreenFragment
        get() = this

    override val isModal: Boolean
        get() = false

    override fun useCustomAppearanceAnimation(): Boolean {
        return false
    }

    // endregion

    open fun scrollToTop() {}

    abstract fun finish()

    /**
     * Hides the keyboard, pops this screen, then posts the result on the same manager; if the
     * fragment has no parent manager the method returns and no result is posted. A null result is
     * sent as an empty Bundle.
     */
    open fun finish(isSuccess: Boolean, result: Bundle?, requestCode: String?) {
        hideKeyboard()
        val fm = try {
            parentFragmentManager
        } catch (e: IllegalStateException) {
            return
        }

        if (fm.backStackEntryCount > 0) {
            try {
                fm.popBackStackImmediate()
            } catch (e: IllegalStateException) {
                // popBackStackImmediate can throw here, for example after state has been saved;
                // the error is recorded and the asynchronous popBackStack is tried instead.
                FirebaseCrashlytics.getInstance().log(this.javaClass.simpleName)
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                try {
                    fm.popBackStack()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e1)
                }
            }
        }
        postFragmentResult(fm, requestCode, isSuccess, result ?: Bundle())
    }

    /**
     * Built once, as the simple class name, "/", and a random UUID (for example
     * "SomeFragment/<uuid>"), and kept across recreation through saved state.
     */
    override fun getCustomTag(): String {
        if (customTag == null) {
            customTag = "${javaClass.simpleName}/${UUID.randomUUID()}"
        }
        return customTag!!
    }

    override fun getCustomAnimations(): IntArray? {
        return null
    }

    /**
     * Only RESULT_OK counts as success; any other code, including a missing one (read as
     * RESULT_CANCELED), is passed on as failure.
     */
    override fun onFragmentResult(requestCode: String, resultCode: Int, result: Bundle) {
        onFragmentResult(
            FragmentResultToProcess(
                buildRequestKey(requestCode),
                resultCode == Activity.RESULT_OK,
                result
            )
        )
    }

    // Listener keys carry this fragment's custom tag as a suffix; strip it to get the plain request code.
    private fun buildRequestKey(requestCode: String): String {
        // For a key "REQUEST_CODE_EDIT_POST" + tag this gives "REQUEST_CODE_EDIT_POST";
        // removeSuffix returns a key without the suffix unchanged.
        return requestCode.removeSuffix(getCustomTag())
    }

    /**
     * Answers from the cached field or, failing that, from a TAG lookup in the parent manager; a
     * lookup that finds the dialog also fills the field.
     */
    open fun isProgressDialogShown(): Boolean {
        if (progressDialog == null) {
            progressDialog =
                parentFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) as ProgressDialogFragment?
        }
        return progressDialog != null
    }

    open fun showAlertView(errorMessage: String) {
        val activity = activity ?: return
        val container: ViewGroup = activity.findViewById(R.id.fragmentContainer) ?: return
        // Example: the same text shown at 0 ms and again at 3000 ms is skipped; at 4500 ms it
        // shows again. Different text always shows.
        if (System.currentTimeMillis() - lastAlertShownTime < 4000L && TextUtils.equals(
                errorMessage,
                lastAlertMessage
            )
        )
            return
        // The banner goes into the activity's fragmentContainer, offset by the status bar height,
        // for 4000 ms.
        AlertView.make(context, container, 4000, errorMessage, getStatusBarHeight()).show()
        lastAlertMessage = errorMessage
        lastAlertShownTime = System.currentTimeMillis()
    }

    open fun showKeyboard(inputView: View?) {
        if (inputView == null) {
            return
        }
        // The keyboard is requested only if the view actually took focus.
        if (inputView.requestFocus()) {
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    protected open fun getStatusBarHeight(): Int {
        val host = activity
        // Only a BaseActivity host knows the status bar inset; any other host gives 0.
        return if (host !is BaseActivity) {
            0
        } else {
            host.dialogHelper.statusBarInset
        }
    }

    open fun showPositiveAlertView(message: String) {
        val activity = activity ?: return
        val container: ViewGroup = activity.findViewById(R.id.fragmentContainer) ?: return
        // Positive banners last 1000 ms and are not checked for repeats.
        AlertView.makeHighlighted(context, container, 1000, message).show()
    }

    open fun showProgressDialog(textResourceId: Int, isCancellableOnlyOnBack: Boolean) {
        if (progressDialog == null) {
            progressDialog =
                parentFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) as ProgressDialogFragment?
        }

        val progressDialog = progressDialog
        // Any existing progress dialog fragment is dismissed. A new dialog
        // fragment is then always added under the same TAG, and the field points to it.
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss()
        }

        this.progressDialog = null
        val dialog = ProgressDialogFragment.newInstance(textResourceId, isCancellableOnlyOnBack)
        val transaction = parentFragmentManager.beginTransaction()
        transaction.add(dialog, ProgressDialogFragment.TAG)
        // commit() is asynchronous, so a TAG lookup right after it may not find the new dialog
        // yet; the field set below keeps it reachable for hideProgressDialog.
        transaction.commit()

        this.progressDialog = dialog
    }

    open fun hideProgressDialog() {
        if (isProgressDialogShown()) {
            val progressDialog = progressDialog
            progressDialog?.dismissAllowingStateLoss()
            // Clearing the field makes the next isProgressDialogShown look up by TAG again.
            this.progressDialog = null
        }
    }

    protected open fun publishCurrentInfo() {
        // The root flag is read from the arguments, and the second argument passed on is its
        // inverse.
        val isRoot = BundleExtras.isRoot(this)
        navigationManager.updateVisibleFragment(
            isRoot,
            !isRoot,
            logCallerName
        )
    }

    protected open fun publishCreatePostInfo() {
        navigationManager.openCreatePost(CreatePostInfo())
    }

    /**
     * Called from onResume; the publishers run in this order, and subclasses may override each
     * one.
     */
    override fun publishInfoOnResumed() {
        publishCurrentInfo()
        publishScreenshotInfo()
        publishCreatePostInfo()
    }

    protected open fun publishScreenshotInfo() {
        navigationManager.showScreenshot(PregnancyScreenshotInfo())
    }

    /**
     * Does nothing without an activity or a view, because the view's window token is needed to
     * hide the keyboard.
     */
    protected open fun hideKeyboard() {
        val activity: Context = activity ?: return
        val view = view ?: return
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Opens the screen a view model asks for. The request code gets this screen's tag appended, so
     * the result comes back to this screen only.
     */
    protected fun openScreen(event: FragmentChangeEvent) {
        hideKeyboard()
        val screen = event.navigationItem
        // An empty or null code leaves the screen's request code as it is, so no result will match
        // this screen's listeners.
        if (!TextUtils.isEmpty(event.requestCode)) {
            screen.setRequestCode(event.requestCode + getCustomTag())
        }
        navigationManager.openScreen(screen)
    }

    open fun showKeyboard() {

    }

    open fun showProgressDialog(textResource: Int) {
        showProgressDialog(textResource, false)
    }

    open fun showAlertView(alertDialogBuilder: MaterialAlertDialogBuilder) {
        alertDialogBuilder.show()
    }

    open fun showPositiveAlertView(@StringRes messageResource: Int) {
        val messageStr = resources.getString(messageResource)
        showPositiveAlertView(messageStr)
    }

    open fun showAlertView(@StringRes errorResource: Int) {
        val errorStr = resources.getString(errorResource)
        showAlertView(errorStr)
    }

    protected open fun equalsRequestCodes(resultRequestCode: String, requestCode: String): Boolean {
        // Matches only the full key, that is the code with this screen's tag appended, as the
        // listeners registered below use it.
        return resultRequestCode == (requestCode + getCustomTag())
    }

    protected open fun configureErrorContainer(errorContainer: FrameLayout) {}

    private fun prepareErrorEmptyView(errorEmptyView: ErrorEmptyView) {
        with(errorEmptyView) {
            // This fixed id lets removeErrorView find the view again.
            id = R.id.error_empty_view
            refresh()
            setPadding(0, 0, 0, 0)
        }
    }

    // Consumes all touches so they don't fall through to views underneath.
    private fun consumeTouch(view: View, motionEvent: MotionEvent): Boolean {
        return true
    }

    protected abstract fun handleBackPressed(): Boolean

    abstract fun onFragmentResult(fragmentResult: FragmentResultToProcess)

    protected abstract fun handleRequestCode(requestCode: String?)

    /**
     * Copies into a new set so the subclass's set is not changed; codes that are already present
     * are kept once.
     */
    open fun getAllRequestCodes(): Set<String> {
        val requestCodes = requestCodes
        val result = requestCodes.toMutableSet()
        result.add("REQUEST_CODE_INLINE_PICK_IMAGE")
        result.add("REQUEST_CODE_CREATE_POST")
        result.add("REQUEST_CODE_EDIT_POST")
        return result
    }

    private fun registerRequestListeners(
        fragmentManager: FragmentManager,
        requestCodes: Set<String>
    ) {
        for (requestCode in requestCodes) {
            // Each key is the code plus the custom tag, with this fragment as lifecycle owner; a
            // later registration for the same key replaces the earlier listener.
            fragmentManager.setFragmentResultListener(
                requestCode + getCustomTag(),
                this
            ) { requestKey: String, result: Bundle ->
                handleRequestResult(
                    this,
                    requestKey,
                    result
                )
            }
        }
    }

    private fun handleRequestResult(fragment: BaseFragment, requestKey: String, result: Bundle) {
        // The code is taken out of the Bundle so the subclass gets only the payload; a missing
        // code counts as RESULT_CANCELED.
        val resultCode = result.getInt("result_code", Activity.RESULT_CANCELED)
        result.remove("result_code")
        fragment.onFragmentResult(requestKey, resultCode, result)
    }

    private fun startEmailIntent(email: String, subject: String) {
        // The ACTION_SENDTO "mailto:" selector narrows the chooser to email apps, while the
        // ACTION_SEND intent carries the recipient and subject; if nothing resolves, nothing is
        // started.
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        selectorIntent.data = Uri.parse("mailto:")
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.selector = selectorIntent
        val activity: Context? = activity
        if (activity != null && emailIntent.resolveActivity(activity.packageManager) != null) {
            val chooser =
                Intent.createChooser(emailIntent, resources.getString(R.string.chose_email_provider))
            startActivity(chooser)
        }
    }

    protected open fun sendEmail(userName: String?) {
        val subject = resources.getString(R.string.account_subject_with_name, userName)
        // MOM_LIFE_EMAIL is the recipient, and the subject includes userName.
        startEmailIntent(MOM_LIFE_EMAIL, subject)
    }

    /**
     * Any earlier error view is removed first, so at most one view with this id is found by
     * removeErrorView.
     */
    private fun attachErrorView(errorEmptyView: ErrorEmptyView) {
        val fragmentView = view as? ViewGroup ?: return
        removeErrorView()
        prepareErrorEmptyView(errorEmptyView)
        val container = getOrCreateErrorContainer(fragmentView)
        // A 14 dp elevation draws the error view above a floating action button when the view asks
        // for it; otherwise the elevation is 0.
        container.elevation =
            DimensionUtils.dpToPx(
                if (errorEmptyView.isOverlapFab()) 14 else 0,
                requireContext()
            ).toFloat();
        container.addView(errorEmptyView)
    }

    /**
     * Uses the layout's own errorContainer if it has one; otherwise a match-parent FrameLayout is
     * appended to the root, so it is drawn over the earlier children.
     */
    private fun getOrCreateErrorContainer(rootView: ViewGroup): ViewGroup {
        val container =
            rootView.findViewById<View>(R.id.errorContainer) as? ViewGroup
        if (container != null) return container

        return FrameLayout(requireContext()).also { frame ->
            frame.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            configureErrorContainer(frame)
            rootView.addView(frame)
        }
    }

    /**
     * Removes only the error view itself; its container stays in the layout.
     */
    private fun removeErrorView() {
        val fragmentView = view as? ViewGroup ?: return
        val errorEmptyView = fragmentView.findViewById<View>(R.id.error_empty_view)
        if (errorEmptyView != null) {
            val parent = errorEmptyView.parent
            if (parent is ViewGroup) {
                parent.removeView(errorEmptyView)
            }
        }
    }

    /**
     * Called once from onCreate, after the request code and custom tag are restored.
     */
    protected open fun registerResultListeners() {
        val parentFragmentManager = parentFragmentManager
        registerRequestListeners(parentFragmentManager, getAllRequestCodes())
        // A page of a pager (the Home tab's chats, feed and notifications) opens its screens beside
        // the pager's own screen, so their results are posted to that screen's manager.
        parentFragment?.let { registerRequestListeners(it.parentFragmentManager, getAllRequestCodes()) }
    }

    open fun showErrorView(builder: ErrorViewBuilder) {
        val errorEmptyView = builder.build(context)
        attachErrorView(errorEmptyView)
    }

    open fun showNoInternetError(onClickListener: View.OnClickListener?) {
        val errorEmptyView = ErrorViewBuilder.createSimpleError(requireContext(), onClickListener)
        attachErrorView(errorEmptyView)
    }

    open fun hideErrorView() {
        removeErrorView()
    }

    open fun showServerError(userName: String?, onButtonClickListener: View.OnClickListener?) {
        val errorEmptyView = ErrorViewBuilder.createServerError(
            requireContext(),
            onButtonClickListener
        ) { v: View -> onSendEmailClicked(this, userName, v) }
        attachErrorView(errorEmptyView)
    }

    open fun setProgressDialogCancellable(isCancellable: Boolean) {
        val progressDialog = progressDialog
        // Does nothing when no dialog is cached.
        progressDialog?.setCancelableOnlyOnBack(isCancellable)
    }

    private fun onSendEmailClicked(fragment: BaseFragment, user: String?, view: View) {
        fragment.sendEmail(user)
    }

    open fun onBackPressedHandled(): Boolean {
        val result: Boolean = handleBackPressed()
        return result
    }

    protected fun onBackPressed() {
        // A subclass returns true from handleBackPressed to keep the screen; otherwise it closes
        // through finish().
        if (onBackPressedHandled()) {
            return
        }
        finish()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        isCreated = true
        super.onCreate(savedInstanceState)
        // Registered with the activity as lifecycle owner, which outlives this fragment, so
        // onDestroy removes it.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), onBackPressedCallback)

        if (savedInstanceState != null) {
            // Restored before registerResultListeners; otherwise getCustomTag would make a new
            // UUID and no listener would match results posted for the old key.
            customTag = savedInstanceState.getString("customTag")
        }

        // The subclass gets the code this screen was opened with, which may be null.
        arguments?.let { args ->
            handleRequestCode(args.getString("ARGUMENT_REQUEST_CODE"))
        }
        registerResultListeners()

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (isRestoring) {
            isRestoring = false
            return null
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isRestoring = savedInstanceState != null
        val v = inflater.inflate(layoutResId, container, false)
        // The root view takes all touches so they don't reach screens beneath it in the same
        // container.
        v.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            consumeTouch(
                view,
                motionEvent
            )
        }

        val args = arguments
        if (args != null) {
            val circularRevealSetting = BundleExtras.getTyped(
                args,
                "argument_circular_reveal",
                CircularRevealAnimationSetting::class.java
            )
            if (circularRevealSetting != null) {
                val context = context
                // A fragment given circular reveal settings must implement ProgressHost, or this
                // cast throws ClassCastException.
                val circularRevealedFragment = this as ProgressHost
                RecyclerStyler.revealOnLayout(
                    context,
                    v,
                    circularRevealSetting,
                    circularRevealedFragment.getProgressCount(),
                    circularRevealedFragment,
                    false
                )
            }
        }

        return v
    }

    override fun onDestroy() {
        onBackPressedCallback.remove()
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        isCreated = false
    }

    protected fun getOnBackPressedCallback(): OnBackPressedCallback {
        return onBackPressedCallback
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        publishInfoOnResumed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so that onCreate can restore the same tag and result keys.
        outState.putString("customTag", getCustomTag())
        super.onSaveInstanceState(outState)
    }

    @CallSuper
    override fun onStart() {
        onBackPressedCallback.isEnabled = true
        super.onStart()
    }

    @CallSuper
    override fun onStop() {
        onBackPressedCallback.isEnabled = false
        super.onStop()
    }

    override fun popToMainFragment() {
        val fm = parentFragmentManager
        if (fm.backStackEntryCount > 0) {
            // Popping inclusively up to the first entry empties the stack; for entries [A, B, C],
            // popping A's id removes all three.
            val entry = fm.getBackStackEntryAt(0)
            fm.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        scrollToTop()
    }

    protected fun postFragmentResult(
        fragmentManager: FragmentManager,
        requestCode: String?,
        isSuccess: Boolean,
        result: Bundle
    ) {
        // Without a request code nothing is posted.
        requestCode ?: return
        // The result code is written into the caller's Bundle before it is sent.
        result.putInt(
            "result_code",
            if (isSuccess) Activity.RESULT_OK else Activity.RESULT_CANCELED
        )
        AppLogger.logDebug(
            this, "postFragmentResult: requestCode " + requestCode + " result " + result
        )
        fragmentManager.setFragmentResult(requestCode, result)
    }


    override fun setCircularRevealAnimationSettings(circularRevealAnimationSetting: CircularRevealAnimationSetting) {
        var args = arguments
        // Arguments are created if missing, so the setting survives until onCreateView reads it.
        if (args == null) {
            args = Bundle()
            arguments = args
        }
        args.putParcelable("argument_circular_reveal", circularRevealAnimationSetting)
    }

    override fun setRequestCode(requestCode: String?) {
        // A null code is stored as null, and onCreate then passes null to handleRequestCode.
        val args = arguments ?: Bundle()
        args.putString("ARGUMENT_REQUEST_CODE", requestCode)
        arguments = args
    }

    protected open fun startChooser(intent: Intent, title: String?) {
        val activity: Context = activity ?: return
        // The chooser is started only if some app can handle the intent; otherwise nothing
        // happens.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(Intent.createChooser(intent, title))
        }
    }

    companion object {

        const val MOM_LIFE_EMAIL = "contact@app-support.example"

    }

}
