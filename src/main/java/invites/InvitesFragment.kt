/*
 * Shows an invite screen whose content comes from a state-driven view model, with actions sent in
 * and one-shot effects sent back. onCreate reads the optional InvitesInfo argument and dispatches
 * InitContent before any view exists. onViewCreated binds the toolbar and views and turns each
 * click into an InvitesAction. render redraws every view from the whole InvitesState, and
 * handleEffect runs toasts, share intents, the choice dialog and the QR dialog. View references
 * are kept only between onViewCreated and onDestroyView, so every use of them is null-safe.
 */
package invites

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.contract.DeeplinkHandler
import app.helpers.ClipboardUtil
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.profile.InvitesInfo
import com.dorriren.preggie.domain.mvvm.profile.InvitesAction
import com.dorriren.preggie.domain.mvvm.profile.InvitesState
import effects.InvitesEffect
import app.datastore.getParcelableCompat
import app.datastore.ViewUtils.loadImage
import extensions.launchOnClick
import app.datastore.showDialogWithTag
import javax.inject.Inject
import toolbar.ToolbarActions

class InvitesFragment : MviFragment<InvitesState, InvitesAction, InvitesEffect>() {

    companion object {
        /**
         * The argument key must match the one onCreate reads; a null InvitesInfo is stored as null
         * and passed on to the view model unchanged.
         */
        fun newInstance(invitesInfo: InvitesInfo?): InvitesFragment {
            return InvitesFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ARG_INVITES_INFO", invitesInfo)
                }
            }
        }
    }

    @Inject
    lateinit var toolbarManager: ToolbarActions

    @Inject
    lateinit var navigationManager: DeeplinkHandler

    /**
     * The view model is scoped to this fragment by viewModels(), so it outlives configuration
     * changes while the view references below do not.
     */
    private val invitesViewModel: InvitesViewModel by viewModels()

    /**
     * Every view field is nullable because it is set in onViewCreated and cleared in
     * onDestroyView, and render may skip any view that is currently null.
     */
    private var rootLayout: ConstraintLayout? = null

    private var logoImage: ImageView? = null

    private var titleText: TextView? = null

    private var subtitleText: TextView? = null

    private var firstDivider: View? = null

    private var secondDivider: View? = null

    private var thirdDivider: View? = null

    private var copyLinkView: View? = null

    private var linkText: TextView? = null

    private var qrButton: Button? = null

    private var sharingButton: Button? = null

    private var whatsAppButton: Button? = null

    private var telegramButton: Button? = null

    private var vkButton: Button? = null

    private var viberButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val invitesInfo: InvitesInfo? =
            arguments?.getParcelableCompat("ARG_INVITES_INFO", InvitesInfo::class.java)
        // Passing savedInstanceState and customTag lets the view model set up its content before
        // any view exists; render fills the views later.
        invitesViewModel.dispatch(InvitesAction.InitContent(savedInstanceState, customTag, invitesInfo))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Mauve matches render's fallback background, so the status bar stays the same colour
        // until state gives another colour.
        setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.mauve))
        return inflater.inflate(R.layout.co_invites_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarManager.bindToolbar(view, false, true)
        toolbarManager.setNavigationClickListener(this::onCloseClicked)
        toolbarManager.setNavigationIconRes(co.preggie.R.drawable.ic_close)
        toolbarManager.setMenuItems(emptyList())
        // The toolbar's top view is padded by the status bar margin so it starts below the status
        // bar.
        val topPadding = resources.getDimensionPixelSize(co.preggie.R.dimen.status_bar_margin)
        toolbarManager.topView?.setPadding(0, topPadding, 0, 0)

        rootLayout = view.findViewById(R.id.rootLayout)
        logoImage = view.findViewById(R.id.logoImage)
        titleText = view.findViewById(R.id.titleText)
        subtitleText = view.findViewById(R.id.subtitleText)
        firstDivider = view.findViewById(R.id.firstDivider)
        secondDivider = view.findViewById(R.id.secondDivider)
        thirdDivider = view.findViewById(R.id.thirdDivider)
        // Each click only dispatches an action, and each handler is registered with
        // viewLifecycleOwner; the view model decides what happens next.
        copyLinkView = view.findViewById<View>(R.id.copyLinkView).also {
            viewLifecycleOwner.launchOnClick(it) {
                invitesViewModel.dispatch(InvitesAction.CopyLink)
            }
        }
        linkText = view.findViewById(R.id.linkText)
        qrButton = view.findViewById<Button>(R.id.qrButton).also {
            viewLifecycleOwner.launchOnClick(it) {
                invitesViewModel.dispatch(InvitesAction.ShowQR)
            }
        }
        sharingButton = view.findViewById<Button>(R.id.sharingButton).also {
            viewLifecycleOwner.launchOnClick(it) {
                invitesViewModel.dispatch(InvitesAction.ShowSharingDialog)
            }
        }

        whatsAppButton = view.findViewById<Button>(R.id.whatsAppButton).also {
            viewLifecycleOwner.launchOnClick(it) {
                invitesViewModel.dispatch(InvitesAction.SendByWhatsApp)
            }
        }
        telegramButton = view.findViewById<Button>(R.id.telegramButton).also {
            viewLifecycleOwner.launchOnClick(it) {
                invitesViewModel.dispatch(InvitesAction.SendByTelegram)
            }
        }
        vkButton = view.findViewById<Button>(R.id.vkButton).also {
            viewLifecycleOwner.launchOnClick(it) {
                invitesViewModel.dispatch(InvitesAction.SendByVK)
            }
        }
        viberButton = view.findViewById<Button>(R.id.viberButton).also {
            viewLifecycleOwner.launchOnClick(it) {
                invitesViewModel.dispatch(InvitesAction.SendByViber)
            }
        }
    }

    override fun onDestroyView() {
        // The toolbar is released and the view fields are cleared before super, so the fragment
        // holds no views after they are destroyed.
        toolbarManager.onDestroyView()
        logoImage = null
        titleText = null
        subtitleText = null
        firstDivider = null
        secondDivider = null
        thirdDivider = null
        copyLinkView = null
        linkText = null
        qrButton = null
        sharingButton = null
        whatsAppButton = null
        telegramButton = null
        vkButton = null
        viberButton = null
        super.onDestroyView()
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    override fun getViewModel() = invitesViewModel

    /**
     * Each call applies the complete state, so every visibility is set explicitly both ways rather
     * than only shown.
     */
    override fun render(state: InvitesState) {
        logoImage?.let { imageView ->
            imageView.loadImage(
                resId = state.imageUrl,
                res = state.imagePlaceholder
            )
        }

        // A null backgroundColor falls back to mauve, and the same colour is applied to the status
        // bar.
        val backgroundColor = state.backgroundColor ?: ContextCompat.getColor(
            requireContext(),
            R.color.mauve
        )
        rootLayout?.setBackgroundColor(backgroundColor)
        setStatusBarColor(backgroundColor)
        titleText?.let { textView ->
            val titleColor = state.titleColor ?: ContextCompat.getColor(
                requireContext(),
                co.preggie.R.color.white
            )
            textView.setTextColor(titleColor)
            state.title?.let { textView.text = it }
        }

        state.subtitle?.let {
            // subtitle is a string resource id whose text is parsed as HTML, so markup in that
            // string is styled.
            subtitleText?.text = Html.fromHtml(getString(it), Html.FROM_HTML_MODE_LEGACY)
        }

        // A link of null, "" or "  " counts as absent, and every link-related control is hidden.
        val hasLink = !state.link.isNullOrBlank()

        // Link related controls are shown only when an invite link is present
        val visibility = if (hasLink) View.VISIBLE else View.GONE
        firstDivider?.visibility = visibility
        secondDivider?.visibility = visibility
        thirdDivider?.visibility = visibility

        qrButton?.visibility = visibility
        sharingButton?.visibility = visibility
        copyLinkView?.visibility = visibility
        // linkText takes any non-null link, including a blank one that leaves the controls hidden.
        state.link?.let {
            linkText?.text = it
        }

        // Each messenger button needs both a link and its own flag; for example, with a link and
        // hasWhatsApp false, only that button is hidden.
        val hasApps = hasLink && state.hasWhatsApp
        whatsAppButton?.visibility = if (hasApps) View.VISIBLE else View.GONE

        telegramButton?.visibility =
            if (hasLink && state.hasTelegram) View.VISIBLE else View.GONE

        vkButton?.visibility = if (hasLink && state.hasVK) View.VISIBLE else View.GONE

        viberButton?.visibility =
            if (hasLink && state.hasViber) View.VISIBLE else View.GONE

        if (hasLink) {
            // Rebuild the constraints depending on whether all messenger buttons are shown
            rootLayout?.let { constraintLayout ->
                val set = ConstraintSet()
                // Cloning copies the layout's current constraints, so applying the set later
                // changes only the chain style.
                set.clone(constraintLayout)
                whatsAppButton?.let {
                    // The value 1 is used only when all four messenger flags are true, and 0
                    // otherwise; as a ConstraintSet chain style, 0 is spread and 1 is spread
                    // inside.
                    val horizontalBias =
                        if (state.hasWhatsApp && state.hasTelegram && state.hasVK && state.hasViber) 1 else 0
                    set.setHorizontalChainStyle(it.id, horizontalBias)
                }
                constraintLayout.setConstraintSet(set)
            }
        }
    }

    override fun handleEffect(effect: InvitesEffect) {
        when (effect) {
            InvitesEffect.CopyLink -> {
                // This only shows a toast; nothing here writes to the clipboard.
                navigationManager.showToast(R.string.copied_to_clipboard)
            }

            is InvitesEffect.ShareToApp -> {
                // An ACTION_SEND text intent limited to the effect's package, so the message goes
                // straight to that one app.
                val sendIntent = Intent().apply {
                    putExtra(Intent.EXTRA_TEXT, effect.messageToShare)
                    type = "text/plain"
                    action = Intent.ACTION_SEND
                    setPackage(effect.packageName)
                }
                navigationManager.openIntent(sendIntent)
            }

            is InvitesEffect.ShowQr -> {
                // The QR dialog gets the link and background colour from the effect and is shown
                // under this fragment's customTag.
                parentFragmentManager.showDialogWithTag(
                    InvitesQrDialog.newInstance(
                        invitesLink = effect.link,
                        bgColor = effect.backgroundColor
                    ),
                    customTag,
                    null
                )
            }

            is InvitesEffect.ShareLink -> {
                // Unlike ShareToApp, this lets the user pick the target app from a chooser.
                val shareIntent = ClipboardUtil.createShareIntent(effect.messageToShare)
                startChooser(intent = shareIntent, title = getString(R.string.expanded_tip_title))
            }
        }
    }
}
