/*
 * Adapts a screen's toolbar flows to the RxJava Observables that ToolbarHost asks for. An
 * implementer supplies only the four flow properties. Each event function returns one of them
 * unchanged: searchInputEvents is titleFlow, searchPressedEvents is subtitleFlow,
 * searchViewExpandedEvents is visibleFlow and hideKeyboardEvents is reloadFlow. Each ToolbarHost
 * override converts its event flow with asObservable, which starts a new collection for every
 * subscriber. initToolbar, setBackButtonClickListener and setToolbarTitleRes only forward to
 * ToolbarHost calls under other names.
 */
package toolbar

import android.view.View
import androidx.annotation.StringRes
import com.dorriren.preggie.ui.base.ToolbarHost
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asObservable

/**
 * Toolbar of a screen as the screen sees it: the ToolbarHost calls plus the search-bar events as
 * flows (text typed, query submitted, search collapsed, search expanded or not).
 */
interface ToolbarActions : ToolbarHost {

    val titleFlow: Flow<String>

    val subtitleFlow: Flow<String>

    val reloadFlow: Flow<Unit>

    val visibleFlow: Flow<Boolean>

    /**
     * Binds the screen's toolbar views; a transparent toolbar keeps its own background.
     */
    fun initToolbar(view: View, showBackButton: Boolean, transparent: Boolean) {
        bindToolbar(view, showBackButton, transparent)
    }

    fun setBackButtonClickListener(listener: () -> Unit) {
        setNavigationClickListener { listener() }
    }

    fun setToolbarTitleRes(@StringRes titleRes: Int) {
        setTitleRes(titleRes)
    }

    /**
     * The search view was collapsed, so the keyboard goes away.
     */
    fun hideKeyboardEvents(): Flow<Unit> = reloadFlow

    fun searchViewExpandedEvents(): Flow<Boolean> = visibleFlow

    fun searchPressedEvents(): Flow<String> = subtitleFlow

    fun searchInputEvents(): Flow<String> = titleFlow

    override fun hideKeyboardRequests(): Observable<Unit> = hideKeyboardEvents().asObservable()

    override fun searchExpandedChanges(): Observable<Boolean> = searchViewExpandedEvents().asObservable()

    override fun searchSubmitRequests(): Observable<String> = searchPressedEvents().asObservable()

    override fun searchInputChanges(): Observable<String> = searchInputEvents().asObservable()
}
