/*
 * Shows a full-screen thanks message built from a ThanksInfo.Empty passed in the arguments bundle,
 * normally through newInstance. onCreate reads the argument as a plain ThanksInfo and reports its
 * screen name to analytics. onViewCreated reads it as ThanksInfo.Empty, binds the injected toolbar
 * and fills the image, title, subtitle, button and bottom text. Colors come from the tier, with
 * neutral resource colors as fallbacks. If that argument cannot be read, the dialog dismisses
 * itself right away.
 */
package app.profile.thanks

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat.getColor
import app.contract.AnalyticsTracker
import app.datastore.BundleExtras
import app.datastore.ViewUtils
import app.datastore.ViewUtils.applyRippleColor
import app.datastore.ViewUtils.darkenColor
import app.datastore.ViewUtils.loadImage
import app.datastore.ViewUtils.resolveColor
import com.google.android.material.button.MaterialButton
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.profile.ThanksInfo
import com.dorriren.preggie.ui.base.ScreenMarker2
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import toolbar.ToolbarActions

@AndroidEntryPoint
class ThanksDialog : HiltFragment(), ScreenMarker2 {
    @Inject
    lateinit var toolbarManager: ToolbarActions

    @Inject
    lateinit var analyticsInteractor: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, or no parcelable under the key, no screen name is sent.
        arguments?.let { argument ->
            val userThanksInfo = BundleExtras.getParcelableCompat(argument, ARG_THANKS_INFO, ThanksInfo::class.java)
            userThanksInfo?.let { showInfo ->
                analyticsInteractor.sendScreenNameToAnalytics(showInfo.screenName)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sets a neutral window color before inflation; onViewCreated replaces it with the tier
        // color once the arguments have been read.
        setWindowBackgroundColor(getColor(requireContext(), R.color.neutral_900))
        return inflater.inflate(R.layout.dialog_thanks, container, false)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun onDestroyView() {
        // Called before super.onDestroyView, so the toolbar manager runs while the fragment's view
        // still exists.
        toolbarManager.onDestroyView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays null unless the Empty branch below runs, so it doubles as the flag for the dismiss
        // check at the end.
        var textAction: TextView? = null
        arguments?.let { arg ->
            BundleExtras.getParcelableCompat(arg, ARG_THANKS_INFO, ThanksInfo.Empty::class.java)?.let { emptyState ->
                with(toolbarManager) {
                    bindToolbar(view, true, false)
                    setNavigationClickListener { closeToolbar ->
                        onCloseClicked(closeToolbar)
                    }
                    setDefaultIconRes(R.drawable.ic_arrow_back_android)
                    setNavigationIconRes(R.drawable.ic_close)
                    // The height change is skipped when the toolbar or its layout params are null.
                    toolbar?.layoutParams?.height = resources.getDimensionPixelSize(R.dimen.topbar_height_only)
                }
                val item = emptyState.thanksTier
                // If the tier's backgroundColor cannot be resolved, neutral_900 is used, which
                // matches the color set in onCreateView.
                val tierBack = requireContext().resolveColor(item.backgroundColor, R.color.neutral_900)
                view.setBackgroundColor(tierBack)
                setWindowBackgroundColor(tierBack)

                view.findViewById<ImageView>(R.id.ivImage).loadImage(item.imageUrlBig, item.imageFallback.thanksImageFull)

                val textColor = requireContext().resolveColor(item.textColor, R.color.neutral_000)
                val title = view.findViewById<TextView>(R.id.tvTitle)
                title.setTextColor(textColor)
                // The count both picks the plural form and fills the format argument; a count of 3
                // selects the "other" form and shows 3.
                title.text = title.resources.getQuantityString(emptyState.titlePluralsRes, item.count, item.count)

                // Flag 0 is the legacy HTML mode, so the subtitle resource may contain simple
                // markup.
                view.findViewById<TextView>(R.id.tvSubtitle).text = Html.fromHtml(getString(emptyState.subtitleTextRes), 0)

                view.findViewById<MaterialButton>(R.id.btnAction).also { action ->
                    action.setBackgroundColor(textColor)
                    val colorPressed = action.context.darkenColor(textColor)
                    action.applyRippleColor(colorPressed)
                    action.text = getString(emptyState.buttonTextRes)
                    // The callback dismisses the dialog; it is tied to this fragment's view
                    // lifecycle.
                    BundleExtras.collectWhenViewStarted(this, action) { dismiss() }
                }

                textAction = view.findViewById<TextView>(R.id.tvAction).apply {
                    text = getString(emptyState.bottomTextRes)
                }
            }
        }

        // Without the empty-state info there is nothing to show
        if (textAction == null) {
            dismiss()
        }
    }


    companion object {
        private const val ARG_THANKS_INFO = "ARG_THANKS_INFO"

        fun newInstance(thanksInfo: ThanksInfo.Empty) = ThanksDialog().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_THANKS_INFO, thanksInfo)
            }
        }
    }

}
