package app.analytics

import app.contract.HomeItemsLoader
import com.dorriren.preggie.ui.base.MainTab
import io.reactivex.rxjava3.core.Single
import mb.b_2

class ViewStateHolder : HomeItemsLoader {

    private val subject: b_2<Boolean> = b_2.create()

    private var view: MainTab? = null

    override fun notifyItemsLoaded() {
        // Only true is ever published. Observers wait until the first notification.
        subject.a(true)
    }

    override fun observeItemsLoaded(): Single<Boolean> {
        // If the stream finishes without a value, first(true) makes the result true.
        return subject.s0().Y().first(true)
    }

    override fun attachView(view: MainTab?) {
        this.view = view
    }

    override fun getAttachedView(): MainTab? {
        return view
    }
}
