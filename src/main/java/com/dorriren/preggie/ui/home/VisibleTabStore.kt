/*
 * Holds two pieces of UI state behind the CurrentTabStore contract. The visible tab lives in a
 * StateFlow. The last saved pager position is kept both as a plain field and as an Rx stream.
 * saveTabPosition writes both, so the synchronous read and any subscriber always agree on the
 * latest index.
 */
package com.dorriren.preggie.ui.home

import app.contract.CurrentTabStore
import com.dorriren.preggie.ui.base.MainTab
import com.dorriren.preggie.util.Result
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps which page of the home pager is visible (empty while a child screen covers the pager) and
 * the last page position, so a recreated pager opens where the user left it. One instance is
 * shared by the pager and its pages.
 */
class VisibleTabStore : CurrentTabStore {

    private val visibleTab = MutableStateFlow(Result.empty())

    /**
     * A BehaviorSubject replays the latest index to each new subscriber; before the first
     * saveTabPosition it emits nothing.
     */
    private val tabIndex: BehaviorSubject<Int> = BehaviorSubject.create()

    @Volatile
    private var savedPosition: Int? = null

    override fun setVisibleTab(tab: MainTab?) {
        visibleTab.value = Result.of(tab)
    }

    override fun getVisibleHomeFragmentFlow(): Flow<Result> = visibleTab.asStateFlow()

    override fun saveTabPosition(index: Int) {
        savedPosition = index
        tabIndex.onNext(index)
    }

    override fun savedTabPosition(): Int? = savedPosition

    override fun observeTabIndex(): Observable<Int> = tabIndex.hide()
}
