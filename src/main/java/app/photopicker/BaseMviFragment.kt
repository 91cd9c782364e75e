/*
 * Hilt plumbing plus an MVI loop for a fragment. On attach it builds the Hilt context wrapper once
 * and injects once through InLinePickerFragmentInjector. getContext and onGetLayoutInflater hand
 * out wrappers tied to the fragment's component. onCreate tags the view model and saves its state.
 * onViewCreated then starts four collectors on the view lifecycle, for states, effects, screens to
 * open and the finish signal, and each runs only while the view is started. Finishing, whether
 * from the view model or from finish(), passes the ARGUMENT_REQUEST_CODE argument along with the
 * result.
 */
package app.photopicker

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.BaseFragment
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.Preconditions
import dagger.hilt.internal.UnsafeCasts
import kotlinx.coroutines.launch
import viewmodel.BaseViewModel

/**
 * Screen driven by a [BaseViewModel] typed by its state [S], actions [A] and effects [E]: while its
 * view is started it renders every state, handles the effects, opens the screens the view model
 * asks for and closes itself when the view model finishes. Its context is wrapped for injection,
 * and injection runs once, at the first attach.
 */
abstract class BaseMviFragment<S : UiState, A : UiAction, E : UiEffect>(
    @LayoutRes private val layoutId: Int,
) : BaseFragment(), GeneratedComponentManagerHolder {

    /**
     * onCreate already reads this, so subclasses must make it usable before the view exists.
     */
    abstract val viewModel: BaseViewModel<A, S>

    override val layoutResId: Int
        get() = layoutId

    abstract fun renderState(state: S)

    abstract fun handleEffect(effect: E)

    private var contextWrapper: ContextWrapper? = null
    /**
     * Set from FragmentGetContextFix when the wrapper is made; getContext uses it to decide
     * whether to return null after detach.
     */
    private var isHiltContext = false

    /**
     * Volatile and paired with double-checked locking in componentManager, so only one manager is
     * created even when threads race.
     */
    @Volatile
    private var componentManagerInstance: FragmentComponentManager? = null
    private val componentLock = Any()
    /**
     * Set before the inject call, so a later attach never injects again.
     */
    private var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContext()
        inject()
    }

    @Deprecated("Deprecated in Java")
    override fun onAttach(activity: Activity) {
        @Suppress("DEPRECATION")
        super.onAttach(activity)
        // A retained fragment reattached to a different activity would keep the old wrapped
        // context, so that case fails here.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureContext()
        inject()
    }

    private fun ensureContext() {
        if (contextWrapper == null) {
            // Built once, from the first attached context; later attaches reuse it, and the check
            // in onAttach(Activity) enforces that.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            // Read only when the wrapper is built, so it does not change afterwards.
            isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun componentManager(): FragmentComponentManager {
        // The fast path reads the volatile field without locking; the second null check inside the
        // lock catches a manager that another thread created in the meantime.
        return componentManagerInstance ?: synchronized(componentLock) {
            componentManagerInstance ?: FragmentComponentManager(this).also { componentManagerInstance = it }
        }
    }

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    override fun getContext(): Context? {
        // After detach, super.getContext() is null, and null is returned unless the fix is
        // disabled; in that case the old wrapper is still returned.
        if (super.getContext() == null && !isHiltContext) {
            return null
        }
        // Covers a call that arrives with a context before onAttach has built the wrapper.
        ensureContext()
        return contextWrapper
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    private fun inject() {
        if (!injected) {
            injected = true
            // Injection targets the concrete InLinePickerFragment.
            (generatedComponent() as InLinePickerFragmentInjector)
                .injectInLinePickerFragment(UnsafeCasts.unsafeCast(this))
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // The inflater is cloned with a wrapper around itself, so the views it inflates get a
        // context tied to this fragment's component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tag is set before the screen sends its first action, so the states it saves can be
        // found again after the process is recreated.
        viewModel.customTag = getCustomTag()
        // Runs after customTag is assigned, so it already sees the tag.
        viewModel.saveState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                // Each stream gets its own coroutine, so one collector suspending does not stop
                // the other three.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.state.collect { renderState(it) }
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    @Suppress("UNCHECKED_CAST")
                    viewModel.effects.collect { handleEffect(it as E) }
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.screensToOpen.collect { openScreen(it) }
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.finishFlow.collect {
                        // The request code comes from the fragment arguments; with no arguments,
                        // or no such key, it is null.
                        finish(it.isSuccess, it.result, arguments?.getString("ARGUMENT_REQUEST_CODE"))
                    }
                }
            }
        }
    }

    override fun finish() {
        // A finish that does not come from the view model counts as unsuccessful and carries no
        // result.
        finish(false, null, arguments?.getString("ARGUMENT_REQUEST_CODE"))
    }

    override fun handleBackPressed(): Boolean = false

    override fun handleRequestCode(requestCode: String?) = Unit

    override fun onFragmentResult(fragmentResult: FragmentResultToProcess) {
        // Results from other screens are passed to the view model, which handles them.
        viewModel.onFragmentResult(fragmentResult)
    }

    override fun sendScreenNameToAnalytics() {
        viewModel.sendScreenNameToAnalytics()
    }

    /**
     * Nothing to refresh by default; subclasses may override it.
     */
    override fun requestForceRefresh() {
    }
}
