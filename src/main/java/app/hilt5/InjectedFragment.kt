/*
 * Does its work in onCreate by calling feedHelper.sync, then dismisses itself in onStart, so it
 * closes as soon as it starts.
 */
package app.hilt5

import android.os.Bundle
import app.contract.FeedHelper2
import javax.inject.Inject

/**
 * The swipe helper the home screen opens once for a user who has not seen it: opening it records
 * that the helper was shown, so the home screen does not open it again.
 */
class InjectedFragment : HiltFragment() {

    @Inject
    lateinit var feedHelper: FeedHelper2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feedHelper.sync()
    }

    override fun onStart() {
        super.onStart()
        // The state-loss variant still dismisses after the fragment's state has been saved, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss()
    }
}
