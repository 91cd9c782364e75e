/*
 * Fragment base that hands its layout resource to the parent constructor and returns it again
 * through getLayoutResId, exposes its view model as the presenter, starts state saving on creation
 * and binds the view lifecycle once the view exists.
 */
package app.toolbar

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import app.datastore.BundleExtras
import com.dorriren.preggie.ui.base.BaseMviFragment
import com.dorriren.preggie.ui.base.MviViewModel

abstract class BaseLayoutFragment(@LayoutRes private val layoutResId: Int) : BaseMviFragment(layoutResId), ScreenStateStore {

    override fun getPresenter(): MviViewModel = viewModel

    override fun getLayoutResId(): Int = layoutResId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.saveState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BundleExtras.bindMvvmLifecycle(this, viewLifecycleOwner)
    }
}
