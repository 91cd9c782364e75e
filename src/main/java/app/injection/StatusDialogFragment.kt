/*
 * Shows the StatusMenuItem entries passed in its arguments as a vertical RecyclerView list,
 * reports the picked item through sendResult and then closes itself. newInstance stores the list
 * under ARG_ITEMS. onViewCreated reads the list back and dismisses at once if it is absent.
 * Otherwise it binds a StatusMenuAdapter whose click callback sends the chosen item under
 * KEY_SELECTED_ITEM. The held view references are cleared in onDestroyView, so the fragment holds
 * no destroyed views between view lifecycles.
 */
package app.injection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.datastore.BundleExtras
import app.statusmenu.StatusMenuAdapter
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.profile.StatusMenuItem

/**
 * StatusDialogFragment.
 *
 * Reusable dialog for status options.
 */
class StatusDialogFragment : InjectableFragment() {
    private var statusContainer: FrameLayout? = null
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_status_dialog, container, false)
    }

    override fun onDestroyView() {
        // Dropping these references stops the fragment from keeping the old view tree alive after
        // its view is destroyed.
        statusContainer = null
        recyclerView = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: android.view.View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebugWithTag("PREGNANCY_TERM", "StatusDialog onViewCreated")

        statusContainer = view.findViewById(R.id.statusContainer)
        val recycler = view.findViewById<RecyclerView>(R.id.radioGroupStatus)
        recycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // The key must match the one newInstance writes; a fragment created without newInstance
        // has no arguments, so items is null.
        val items = arguments?.let { BundleExtras.getParcelableArrayListCompat(it, "ARG_ITEMS", StatusMenuItem::class.java) }
        if (items == null) {
            dismiss()
            return
        }

        recycler.adapter = StatusMenuAdapter(requireContext(), items) { selected ->
            sendResult(true, Bundle().apply {
                putParcelable("KEY_SELECTED_ITEM", selected)
            })
            AppLogger.logDebugWithTag(
                "PREGNANCY_TERM",
                "Status selected call dismiss()"
            )
            dismiss()
        }
        // Assigned only after the adapter is bound, so the field stays null when the fragment
        // dismisses for missing items.
        recyclerView = recycler
    }

    companion object {
        fun newInstance(
            items: List<StatusMenuItem>
        ): StatusDialogFragment {
            return StatusDialogFragment().apply {
                arguments = Bundle().apply {
                    // Copied into an ArrayList because putParcelableArrayList only accepts that
                    // type.
                    putParcelableArrayList("ARG_ITEMS", ArrayList(items))
                }
            }
        }
    }
}
