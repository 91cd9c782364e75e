/*
 * Turns search callbacks into flows for the toolbar. Each callback launches a coroutine on the
 * main dispatcher that emits into its own MutableSharedFlow, and collectors get read-only views of
 * those flows. The flows have no replay and no buffer. So emit suspends until every current
 * subscriber takes the value, and a value sent while nobody collects is dropped.
 */
package toolbar

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.dorriren.preggie.ui.base.BaseActivity
import com.dorriren.preggie.ui.base.BaseToolbarHost
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ToolbarViewModel(activity: FragmentActivity) : BaseToolbarHost(activity
  as BaseActivity), ToolbarActions {
    private val reloadSignal:MutableSharedFlow<Unit> = MutableSharedFlow()
    private val visibleSignal= MutableSharedFlow<Boolean>()
    private val subtitleSignal=MutableSharedFlow<String>()
    private val titleSignal=MutableSharedFlow<String>()
    /**
     * SupervisorJob keeps one failed emission coroutine from cancelling the rest of the scope.
     */
    private val scope= CoroutineScope(Dispatchers.Main + SupervisorJob())
    override val titleFlow:Flow<String>
         get()=titleSignal.asSharedFlow()

    override val subtitleFlow:Flow<String>
        get()=subtitleSignal.asSharedFlow()

    override val reloadFlow:Flow<Unit>
        get() = reloadSignal.asSharedFlow()
    override val visibleFlow:Flow<Boolean>
        get()=visibleSignal.asSharedFlow()

    override fun onSearchCollapsed() {
        scope.launch { reloadSignal.emit(Unit) }
    }

    override fun onSearchStateChanged(expanded: Boolean) {
        scope.launch { visibleSignal.emit(expanded) }
    }

    override fun onSearchTextChanged(query: String?) {

        // A null query becomes an empty title.
        scope.launch { titleSignal.emit(query ?: "") }
    }

    override fun onSearchSubmitted(query: String?) {

        scope.launch { subtitleSignal.emit(query ?: "") }
    }

    override val logCallerName: String
        get() = "ToolbarManager"

}
