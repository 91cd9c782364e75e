/*
 * Keeps a load flag and the current main tab: reset emits true into a subject that getLoadState
 * reads, and loadFor stores the tab that getCurrentTab returns.
 */
package app.analytics

import app.contract.HomeItemsLoader
import com.dorriren.preggie.ui.base.MainTab
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ViewStateHolder : HomeItemsLoader {

    private val subject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private var view: MainTab? = null

    override fun reset() {
        subject.onNext(true)
    }

    override fun getLoadState(): Single<Boolean> {
        // Waits for the subject's first value, which is true once reset has been called.
        return subject.serialize().hide().first(true)
    }

    override fun loadFor(view: MainTab?) {
        this.view = view
    }

    override fun getCurrentTab(): MainTab? {
        return view
    }
}
