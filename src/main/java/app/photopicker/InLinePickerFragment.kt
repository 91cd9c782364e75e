package app.photopicker

import adapter.PickerAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerAction
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState
import com.dorriren.preggie.domain.mvvm.photos.Source
import com.dorriren.preggie.ui.base.BaseActivity
import com.dorriren.preggie.util.layout.managers.LinearLayoutManagerWithSmoothScroller
import effect.InLinePickerEffect
import extensions.collectWithLifecycle
import app.datastore.getParcelableCompat
import extensions.launchOnClick
import kotlin.math.max
import app.ui.ImagePagerSnapHelper

/**
 * In-line picker: a horizontal strip of photos with cancel, send and choose-more controls.
 * All user actions are dispatched to [InLinePickerViewModel].
 */
class InLinePickerFragment : BaseMviFragment<InLinePickerState, InLinePickerAction, InLinePickerEffect>(R.layout.fragment_in_line_picker) {

    /**
     * Obtained through the viewModels() delegate, so the same instance is kept across
     * configuration changes and receives every action dispatched below.
     */
    override val viewModel: InLinePickerViewModel by viewModels()

    override val isModal = true

    /**
     * View references are set in onViewCreated and cleared in onDestroyView, so they are null
     * whenever no view exists; the safe calls in renderState rely on that.
     */
    private var recyclerView: RecyclerView? = null
    private var contentContainer: ViewGroup? = null
    private var chooseMoreButton: MaterialButton? = null
    private var cancelView: TextView? = null
    private var sendView: TextView? = null
    private var counterView: TextView? = null
    private var adapter: PickerAdapter? = null


    @Suppress("DEPRECATION")
    override fun renderState(state: InLinePickerState) {
        // Logs the incoming item count, which prints null when content has no items.
        AppLogger.logDebug(
            this,
            "renderState()" +
                    " content: items = ${state.content.items?.size}" +
                    " accessDenied = ${state.accessDenied}" +
                    " maxCount = ${state.maxCount}"

        )
        // Rebuilt from scratch on each state. The header always comes first, so the list is never
        // empty; for example, three photos with access granted give four entries: header plus
        // three photos.
        val items = mutableListOf<InLinePickerItem>()

        // The header is told whether the device reports any camera; a missing context counts as no
        // camera.
        val hasCamera = context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) == true
        items.add(InLinePickerItem.Header(hasCamera))

        // A denied state shows only the access-denied entry after the header, and any loaded items
        // are ignored.
        if (state.accessDenied) {
            items.add(InLinePickerItem.AccessDenied)
        } else if (state.content.items != null) {
            items.addAll(state.content.items!!.filterIsInstance<InLinePickerItem>())
        }

        AppLogger.logDebug(this, "update items adapter $adapter")
        adapter?.submitList(items)


        // The adapter starts with PREVENT in onViewCreated, which holds back scroll restoration.
        // Switching here lets the layout restore its position once the list has entries, which is
        // true after the first submit because of the header.
        adapter?.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        contentContainer?.visibility = if (state.moreImagesVisible) View.VISIBLE else View.GONE
        // Shows the selection as a fraction, e.g. 2 selected of 5 gives "2 / 5".
        counterView?.text = "${state.selectedCount} / ${state.maxCount}"


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments nothing is dispatched. A missing source throws, because InitItems
        // needs it. The saved state and tag are passed on so the view model can restore its
        // selection.
        arguments?.let {
            val maxCount = it.getInt(ARG_MAX_COUNT)
            val source = it.getParcelableCompat(ARG_SOURCE, Source::class.java)
                ?: throw NullPointerException("InLinePicker initial source is NULL")
            viewModel.dispatch(
                InLinePickerAction.InitItems(
                    savedInstanceState, getCustomTag(), maxCount, source
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is scoped to the view lifecycle. It is created before observeActions, which
        // reads its click flows.
        adapter = PickerAdapter(viewLifecycleOwner.lifecycleScope).apply {
            stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.rv_item_picker_in_line).also {
            it.layoutManager = LinearLayoutManagerWithSmoothScroller(requireContext(), RecyclerView.HORIZONTAL, false)
            ImagePagerSnapHelper().attachToRecyclerView(it)
            it.adapter = adapter
        }
        contentContainer = view.findViewById(R.id.preview_content_container)
        chooseMoreButton = view.findViewById(R.id.choose_more_button)
        cancelView = view.findViewById(R.id.cancel_view)
        sendView = view.findViewById(R.id.send_view)
        counterView = view.findViewById(R.id.counter_view)

        // Runs after every label is bound, since it dereferences sendView and cancelView with !!.
        matchLabelWidths()
        observeActions()
    }

    override fun onResume() {
        super.onResume()
        // Asks for a fresh item list on each resume, for example after returning from the picker,
        // the camera or a permission screen.
        viewModel.dispatch(InLinePickerAction.UpdateItems)
    }

    /**
     * References are dropped before super so that no view or adapter outlives the fragment's view.
     */
    override fun onDestroyView() {
        recyclerView = null
        contentContainer = null
        chooseMoreButton = null
        cancelView = null
        sendView = null
        counterView = null
        adapter = null
        super.onDestroyView()
    }

    override val logCallerName: String get() = getString(R.string.in_line_picker_fragment_log_caller_name_title)

    override val requestCodes: Set<String> get() {
        return setOf(
            "REQUEST_CODE_PICK_IMAGES",
            "REQUEST_CODE_CAMERA"
        )
    }

    /**
     * Gives the cancel and send labels the same width.
     */
    private fun matchLabelWidths() {
        val sendWidth = sendView!!.measuredWidth
        val cancelWidth = cancelView!!.measuredWidth
        // Both labels take the wider measured width; with send at 120 px and cancel at 90 px, both
        // become 120 px.
        val labelWidth = max(sendWidth, cancelWidth)
        sendView!!.width = labelWidth
        cancelView!!.width = labelWidth
    }

    @Suppress("DEPRECATION")
    private fun observeActions() {
        // Every click and flow collector is bound to the view lifecycle, so it stops when the view
        // is destroyed. Flows from a null adapter are passed on as null.
        val owner = viewLifecycleOwner
        owner.launchOnClick(cancelView) { viewModel.dispatch(InLinePickerAction.Cancel) }
        owner.launchOnClick(chooseMoreButton) { viewModel.dispatch(InLinePickerAction.ChooseMoreImages) }
        owner.launchOnClick(sendView) { viewModel.dispatch(InLinePickerAction.Send) }
        owner.collectWithLifecycle(adapter?.cameraClicks()) { viewModel.dispatch(InLinePickerAction.Camera) }
        owner.collectWithLifecycle(adapter?.galleryClicks()) { viewModel.dispatch(InLinePickerAction.Gallery) }
        owner.collectWithLifecycle(adapter?.accessDeniedClicks()) { viewModel.dispatch(InLinePickerAction.AccessDeniedClicked) }
        owner.collectWithLifecycle(adapter?.photoClicks()) { photo ->
            viewModel.dispatch(InLinePickerAction.PhotoSelected(photo))
        }
    }

    override fun handleEffect(effect: InLinePickerEffect) {
        // Effects are one-shot requests from the view model: Pick opens an external image picker,
        // and Camera hands the target Uri to the activity.
        when (effect) {
            is InLinePickerEffect.Pick -> launchPicker(effect.allowMultiselect, effect.forceSaf)
            is InLinePickerEffect.Camera -> deliverUri(effect.uri)
        }
    }

    private fun launchPicker(allowMultiselect: Boolean, forceSaf: Boolean) {
        var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        if (allowMultiselect) intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
        var forceSaf = forceSaf
        val activity = activity ?: return
        // If no app handles ACTION_PICK for images, the content-selection path is forced.
        if (activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) forceSaf = true
        // The fallback asks for any image content through ACTION_GET_CONTENT and keeps the
        // multiselect flag.
        if (forceSaf) {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            if (allowMultiselect) intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
        }
        // The intent is started only from a BaseActivity and only when some activity resolves it;
        // otherwise nothing happens. A chooser wraps the pick intent but not the content intent.
        // Thrown exceptions are recorded in Crashlytics and not rethrown.
        try {
            if (activity is BaseActivity) {
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivitySafely(if (forceSaf) intent else Intent.createChooser(intent, resources.getText(R.string.select_picture)))
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun deliverUri(uri: Uri) {
        // Outside a BaseActivity, the camera request is silently dropped.
        val activity = activity as? BaseActivity ?: return
        activity.launchCamera(uri)
    }

    companion object {
        private const val ARG_MAX_COUNT = "arg_max_count"
        private const val ARG_SOURCE = "arg_inline_source"

        /**
         * Stores the limit and source under the keys that onCreate reads back.
         */
        fun newInstance(maxCount: Int, source: Source) = InLinePickerFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_MAX_COUNT, maxCount)
                putParcelable(ARG_SOURCE, source)
            }
        }
    }
}
