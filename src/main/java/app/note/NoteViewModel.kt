/*
 * Holds the note text in a StateFlow the dialog can observe. setInitialNote seeds it, and saveNote
 * stores the final text and finishes with it. The result is trimmed and a null note becomes empty,
 * so saving "  " or null both produce an empty result.
 */
package app.note

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import app.contract.SavedStateStore
import app.contract.UserRepository
import com.dorriren.preggie.ui.base.MviViewModel
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The note a user keeps on another user's profile, as it is typed in the note dialog; saving
 * closes the dialog with the text under KEY_RESULT_NOTE (an empty text deletes the note).
 */
class NoteViewModel(
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils
) : MviViewModel(authInteractor, savedStateHandle, savingStateManager, resourceHelper) {

    /**
     * Stays null until setInitialNote or saveNote writes a value.
     */
    private val text = MutableStateFlow<String?>(null)

    fun setInitialNote(note: String?) {
        text.value = note
    }

    fun observeText(): Flow<String?> = text

    fun saveNote(note: String?) {
        text.value = note
        finish(true, Bundle().apply { putString("KEY_RESULT_NOTE", note?.trim().orEmpty()) })
    }

    override fun sendScreenNameToAnalytics() {
    }
}
