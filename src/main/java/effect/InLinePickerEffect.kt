/*
 * Sealed, so a when on an effect must handle both Pick and Camera; both are data classes, compared
 * by value.
 */
package effect

import android.net.Uri
import app.ui.toolbar.UiEffect

/**
 * One-off requests of the in-line photo picker that its screen carries out: open the system
 * picker, or open the camera writing to [Camera.uri].
 */
sealed class InLinePickerEffect : UiEffect {

    data class Pick(val allowMultiselect: Boolean, val forceSaf: Boolean) : InLinePickerEffect()

    data class Camera(val uri: Uri) : InLinePickerEffect()
}
