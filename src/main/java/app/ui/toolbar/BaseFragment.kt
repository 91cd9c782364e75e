/*
 * Base screen fragment that, on creation, starts the view model's state saving and registers one
 * fragment-result listener per request code, then binds to the view lifecycle once the view
 * exists. Each listener key joins a request code with the screen's custom tag.
 */
package app.ui.toolbar

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import app.extensions.bindToViewLifecycle
import com.dorriren.preggie.ui.base.BaseMviFragment
import com.dorriren.preggie.ui.base.MviViewModel

abstract class BaseFragment(@LayoutRes private val layoutRes: Int) : BaseMviFragment(layoutRes), MviFragment {

    override fun getPresenter(): MviViewModel {
        return getViewModel()
    }

    /**
     * The request codes of the results this screen listens for, each followed by its tag.
     */
    open val requestCodes: Set<String?>
        get() = emptySet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewModel().saveState()
        for (requestCode in requestCodes) {
            parentFragmentManager.setFragmentResultListener(requestCode + getCustomTag(), this) { key, result ->
                val resultCode = result.getInt("result_code", Activity.RESULT_CANCELED)
                result.remove("result_code")
                onFragmentResult(key, resultCode, result)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindToViewLifecycle(viewLifecycleOwner)
    }

}
