package effects

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.ScreenFragment

/**
 * One-off things a list screen does for its view model.
 */
sealed class ScreenEffect : UiEffect {

    /** Opens the given screen. */
    class Navigation(val destination: ScreenFragment) : ScreenEffect()

    /** Colors the screen's root view with the given color value. */
    class Background(val color: Int) : ScreenEffect()
}
