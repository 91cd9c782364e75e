/*
 * Lets the user tick planning, pregnancy and mom, and returns the choice as a
 * SearchParamsUserFilters. onViewCreated reads that object from the saved state, or else from the
 * arguments written by newInstance. Each checkbox writes straight into the object, so it always
 * holds the current ticks. Apply finishes the screen with that same object, and
 * onSaveInstanceState keeps it across recreation. Hilt injects the presenter in onAttach, before
 * onViewCreated attaches the view to it.
 */
package app.search.filter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import app.contract.DeeplinkHandler
import app.contract.UserRepository
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.search.SearchParamsUserFilters
import com.dorriren.preggie.ui.base.BaseFragmentPresenter
import com.dorriren.preggie.ui.base.BaseToolbarFragment
import com.dorriren.preggie.ui.base.BaseView
import com.dorriren.preggie.ui.base.ModalPresenter
import com.dorriren.preggie.util.DimensionUtils
import dagger.hilt.android.internal.managers.FragmentComponentManager

/**
 * The filters of the user search: whom to look for by status (planning, pregnant, mom). Apply
 * hands them back under KEY_RESULT_FILTERS; the location stays with the search's location menu.
 */
class SearchFiltersDialog : BaseToolbarFragment() {

    /** Injects the screen's presenter; the fragment graph implements it. */
    interface Injector {
        fun inject(dialog: SearchFiltersDialog)
    }

    /** Only finishes the screen with the filters; the user search applies them. */
    class Presenter(deeplinkHandler: DeeplinkHandler, userRepository: UserRepository, dimensionUtils: DimensionUtils) :
        ModalPresenter<BaseView>(deeplinkHandler, userRepository, dimensionUtils)

    /**
     * Set by the Injector in onAttach; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: Presenter

    /**
     * The checkbox listeners change this instance in place, and the same instance is saved and
     * returned as the result.
     */
    private lateinit var filters: SearchParamsUserFilters

    override val layoutResId: Int
        get() = R.layout.fragment_search_user_filters

    override fun getPresenter(): BaseFragmentPresenter = presenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as Injector).inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDefaultToolbar(view)
        addToolbarBackButton()
        setToolbarTitle(getString(R.string.search_filters_title))
        // Saved state takes precedence over the arguments, so ticks changed before a rotation
        // survive it. When neither bundle holds the key, every flag starts at the model's
        // defaults.
        filters = (savedInstanceState ?: requireArguments()).getParcelable(KEY_FILTERS) ?: SearchParamsUserFilters()
        val planning = view.findViewById<CheckBox>(R.id.filter_planning)
        val pregnancy = view.findViewById<CheckBox>(R.id.filter_pregnancy)
        val mom = view.findViewById<CheckBox>(R.id.filter_mom)
        // The checkboxes receive the stored values before any listener is attached, so restoring
        // them fires no listener.
        planning.isChecked = filters.planning
        pregnancy.isChecked = filters.pregnancy
        mom.isChecked = filters.mom
        planning.setOnCheckedChangeListener { _, checked -> filters.planning = checked }
        pregnancy.setOnCheckedChangeListener { _, checked -> filters.pregnancy = checked }
        mom.setOnCheckedChangeListener { _, checked -> filters.mom = checked }
        view.findViewById<View>(R.id.filter_apply).setOnClickListener {
            // The result key is the literal "KEY_RESULT_FILTERS", not KEY_FILTERS, and whoever
            // receives the result must read it under that name.
            finish(true, Bundle().apply { putParcelable("KEY_RESULT_FILTERS", filters) })
        }
        presenter.attachView(this, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The guard is needed because filters is assigned only in onViewCreated. If state is saved
        // before the view was ever created, reading filters would throw.
        if (::filters.isInitialized) outState.putParcelable(KEY_FILTERS, filters)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_FILTERS = "filters"

        /**
         * The filters are passed as arguments, which onViewCreated reads when there is no saved
         * state.
         */
        fun newInstance(filters: SearchParamsUserFilters) = SearchFiltersDialog().apply {
            arguments = Bundle().apply { putParcelable(KEY_FILTERS, filters) }
        }
    }
}
