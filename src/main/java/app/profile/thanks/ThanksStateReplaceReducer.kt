/*
 * Reducer that ignores the current state and returns the state it was built with.
 */
package app.profile.thanks

import com.dorriren.preggie.domain.mvvm.profile.ThanksState

internal class ThanksStateReplaceReducer(
    private val newState: ThanksState
) : (ThanksState) -> ThanksState {

    override fun invoke(state: ThanksState): ThanksState = newState
}
