/*
 * Fragment that shows how many invites a user has left, built from an InvitesInfo and a login
 * passed in its arguments. onCreate logs the screen name, and onCreateView tints the status bar
 * and inflates the layout. onViewCreated reads the InvitesInfo. If it is present, it sets up the
 * toolbar, image, count text, description and OK button. If it is missing, the fragment dismisses
 * without filling anything in. The Factory's newInstance is what packs those arguments.
 */
package invites

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.contract.AnalyticsTracker
import com.google.android.material.button.MaterialButton
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.profile.InvitesInfo
import extensions.launchOnClick
import app.datastore.getParcelableCompat
import app.datastore.ViewUtils.loadImage
import javax.inject.Inject
import toolbar.ToolbarActions

class InvitesDialog : HiltBaseFragment() {

    @Inject
    lateinit var toolbarManager: ToolbarActions

    @Inject
    lateinit var analyticsInteractor: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analyticsInteractor.sendScreenNameToAnalytics("INVITES_USER")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.dashboard_main_bg))
        return inflater.inflate(R.layout.dialog_invites, container, false)
    }

    override fun onDestroyView() {
        // Notifies the toolbar manager before super runs, while the fragment's view still exists.
        toolbarManager.onDestroyView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The let block ends with an apply, so button is the OK button; it is null only when the
        // InvitesInfo argument could not be read.
        val button: MaterialButton? = arguments?.getParcelableCompat(ARG_INVITES_INFO, InvitesInfo::class.java)?.let {
            toolbarManager.initToolbar(view, false, true)
            toolbarManager.setNavigationClickListener { dismiss() }
            toolbarManager.setNavigationIconRes(R.drawable.svg_close)
            toolbarManager.toolbar?.setBackgroundResource(R.drawable.bg_invites_toolbar)

            val toolbarHeight = resources.getDimensionPixelSize(R.dimen.toolbar_height_no_border)
            // Reassigns layoutParams with the new height so the toolbar is laid out again at that
            // height.
            toolbarManager.toolbar?.let { it.layoutParams = it.layoutParams.apply { height = toolbarHeight } }

            val tier = it.tier

            val imageView: ImageView = view.findViewById(R.id.ivInvitesImage)
            imageView.loadImage(tier.imageUrlBig, tier.imageFallback.invitesImageFull)

            val invites: TextView = view.findViewById(R.id.tvInvites)
            // tier.count both picks the plural form and fills it in; for example, a count of 1
            // selects the singular form with 1 inserted.
            invites.text = invites.resources.getQuantityString(R.plurals.invites_remain, tier.count, tier.count)

            val invitesDesc: TextView = view.findViewById(R.id.tvInvitesDesc)

            // A missing login becomes an empty name in the texts below.
            val userName = arguments?.getString(ARG_LOGIN) ?: ""

            // A positive count uses the plural text with name and count; zero or a negative count
            // uses the empty-state string with only the name. Either result is parsed as HTML.
            invitesDesc.text = Html.fromHtml(if (tier.count > 0) invitesDesc.resources.getQuantityString(
                R.plurals.invites_desc,
                tier.count,
                userName,
                tier.count
            ) else getString(R.string.invites_desc_empty, userName), Html.FROM_HTML_MODE_LEGACY)

            view.findViewById<MaterialButton>(R.id.btnInvitesOk).apply {
                // The click handler is tied to the view lifecycle owner rather than the fragment.
                viewLifecycleOwner.launchOnClick(this) { dismiss() }
            }
        }

        // Reached with null only when the argument was missing, closing the fragment unfilled.
        button ?: dismiss()
    }

    private fun setStatusBarColor(color: Int) {
        dialog?.window?.statusBarColor = color
    }

    companion object Factory {
        private const val ARG_LOGIN = "ARG_LOGIN"
        private const val ARG_INVITES_INFO = "ARG_INVITES_INFO"

        /**
         * login may be null; it is stored as given and read back as an empty string.
         */
        fun newInstance(login: String?, invitesInfo: InvitesInfo): InvitesDialog {
            return InvitesDialog().apply {
                val bundle = Bundle().apply {
                    putString(ARG_LOGIN, login)
                    putParcelable(ARG_INVITES_INFO, invitesInfo)
                }
                arguments = bundle
            }
        }
    }
}
