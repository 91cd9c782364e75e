/*
 * A modal dialog that lets the user enter a note and save it through NoteViewModel. An optional
 * starting text travels in the fragment arguments and is handed to the view model on first
 * creation only. The view model then emits text, which the dialog writes into the field. The save
 * button and the keyboard Done action both hide the keyboard and pass the field's current text to
 * saveNote. View references are looked up in onViewCreated and cleared in onDestroyView.
 */
package app.note

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.dorriren.preggie.R
import com.dorriren.preggie.ui.base.MviViewModel
import com.dorriren.preggie.widget.TextInputField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import reactivecircus.flowbinding.android.view.clicks
import reactivecircus.flowbinding.android.widget.editorActionEvents

class AddNoteDialogFragment(
    private val layoutRes: Int = R.layout.dialog_add_note,
) : BaseDialogFragment(layoutRes) {

    private val viewModel: NoteViewModel by viewModels()

    private var noteField: TextInputField? = null
    private var saveButton: MaterialButton? = null

    override val logCallerName: String
        get() = getString(R.string.log_caller_add_note)

    override fun getLayoutResId() = layoutRes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means first creation, so the initial note is handed over once and not
        // again on each recreation.
        if (savedInstanceState == null) {
            val initialNote = arguments?.getString(ARG_INITIAL_NOTE)
            viewModel.setInitialNote(initialNote)
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment holds no views past their destruction; every use
        // goes through ?., so a late event does nothing.
        noteField = null
        saveButton = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noteField = view.findViewById(R.id.fieldNote)
        saveButton = view.findViewById(R.id.buttonSave)

        observeActions()
        observeText()
    }

    private fun observeActions() {
        with(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.Main) {
                // Collects clicks only while the view is at least STARTED, cancels on stop and
                // starts a fresh collection when started again.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    saveButton?.clicks()
                        ?.onEach {
                            hideKeyboard()
                            viewModel.saveNote(noteField?.text)
                        }
                        ?.collect()
                }
            }
            lifecycleScope.launch(Dispatchers.Main) {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Only the keyboard's "Done" action saves the note
                    noteField?.editText?.editorActionEvents { it.actionId == EditorInfo.IME_ACTION_DONE }
                        ?.onEach {
                            hideKeyboard()
                            viewModel.saveNote(noteField?.text)
                        }
                        ?.collect()
                }
            }
        }
    }

    private fun observeText() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observeText()
                    .collect {
                        applyText(it)
                    }
            }
        }
    }

    private fun applyText(text: String?) {
        noteField?.let { field ->
            field.text = text
            // Puts the cursor after the last character: "abc" gives position 3, and null gives 0.
            field.setSelection(text?.length ?: 0)
            field.showKeyboard()
        }
    }

    override fun isModal() = true

    /**
     * The base dialog receives this fragment's view model as its presenter.
     */
    override fun createPresenter(): MviViewModel {
        return viewModel
    }

    companion object {

        private const val ARG_INITIAL_NOTE = "ARG_INITIAL_NOTE"

        /**
         * The note is carried in the arguments bundle rather than a constructor parameter; a null
         * note is stored as null and read back as null in onCreate.
         */
        fun newInstance(initialNote: String?): AddNoteDialogFragment {
            val fragment = AddNoteDialogFragment()
            val args = Bundle().apply {
                putString(ARG_INITIAL_NOTE, initialNote)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
