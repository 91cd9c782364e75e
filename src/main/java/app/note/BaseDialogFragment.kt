/*
 * Base for dialogs that inject themselves through a Hilt FragmentComponentManager on first attach,
 * inflate a fixed layout and close on their view model's finish signal. onAttach casts the
 * generated component to NoteDialogInjector and injects once. onViewCreated sets touch-outside
 * cancelling from isModal, gets the view model through createPresenter and collects its finish
 * flow while the view is started. Each finish first delivers the success flag and result, then
 * dismisses the dialog.
 */
package app.note

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dorriren.preggie.ui.base.MviViewModel
import contract.BaseContract
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.launch

/**
 * A dialog with its layout and a view model: injected through the fragment graph
 * ([NoteDialogInjector]), given the graph's view-model factory, and closed with the result its
 * view model finishes with.
 */
abstract class BaseDialogFragment(@LayoutRes private val layoutRes: Int) :
    com.dorriren.preggie.ui.base.BaseDialogFragment(), GeneratedComponentManagerHolder, BaseContract {

    /**
     * Created on first use and then kept, so generatedComponent always works from the same
     * manager.
     */
    private val componentManager by lazy { FragmentComponentManager(this) }
    /**
     * Keeps a second attach of the same fragment from injecting again.
     */
    private var injected = false

    override fun componentManager(): FragmentComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Wraps the default factory with Hilt's, so view models requested from this fragment can
     * receive injected dependencies.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            (generatedComponent() as NoteDialogInjector).inject(this)
        }
    }

    open fun getLayoutResId(): Int = layoutRes

    /** A modal dialog is not dismissed by a touch outside it. */
    open fun isModal(): Boolean = false

    abstract fun createPresenter(): MviViewModel

    /**
     * attachToRoot is false, because the fragment framework adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(!isModal())
        val presenter = createPresenter()
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle stops collecting when the view drops below STARTED and starts
            // again when the view is started again, so no result is delivered while the dialog is
            // stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                presenter.getFinishFlow().collect {
                    // The result is sent before dismiss, so the receiver gets it while the dialog
                    // still exists.
                    deliverResult(it.isSuccess, it.result)
                    dismiss()
                }
            }
        }
    }

    protected fun hideKeyboard() {
        // Returns quietly once the view is gone, since there is then no window token to pass.
        val view = view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/** Injects the note dialog; the fragment graph implements it. */
interface NoteDialogInjector {
    /**
     * Takes the base type, so every subclass dialog is injected through this one method.
     */
    fun inject(dialog: BaseDialogFragment)
}
