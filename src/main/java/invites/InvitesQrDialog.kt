/*
 * Bottom-sheet dialog that shows an invites link as a QR code on a card. The card takes an
 * optional background color. onViewCreated expands the sheet and reads the link and color from the
 * arguments. It then wires the close button, renders the QR image and logs the screen name.
 * renderQrCode encodes the link into a square bitmap and puts it in qrImageView. onDestroyView
 * clears qrImageView, after which rendering has nothing to draw into.
 */
package invites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.contract.AnalyticsTracker
import barcode.QrEncoder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.dorriren.preggie.R
import app.datastore.launchWhenStarted
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import reactivecircus.flowbinding.android.view.clicks

class InvitesQrDialog : HiltBaseDialogFragment() {

    @Inject
    lateinit var analyticsInteractor: AnalyticsTracker

    /**
     * Lazy so it is read only after the dialog exists; the cast requires the dialog to be a
     * BottomSheetDialog.
     */
    private val behavior: BottomSheetBehavior<FrameLayout> by lazy { (dialog as BottomSheetDialog).behavior }

    private var invitesLink: String? = null
    private var qrImageView: ImageView? = null

    private fun renderQrCode() {
        // The local copy lets the null check smart-cast the mutable property.
        val invitesLink = invitesLink

        if (invitesLink != null) {
            val qrEncoder = QrEncoder()

            try {
                // The side is the larger of the dimension and the screen width; for example, 600
                // and 1080 give a 1080-pixel square.
                val size = max(resources.getDimensionPixelSize(R.dimen.inviter_friend_swipe_height), resources.displayMetrics.widthPixels)
                val qrImage = qrEncoder.encode(invitesLink, BarcodeFormat.QR_CODE, size, size)
                qrImageView?.setImageBitmap(qrImage)
            } catch (e: WriterException) {
                // A failed encoding is only printed, and the image view is left unchanged.
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_invites_qr, container, false)
    }

    override fun onDestroyView() {
        // Released so the fragment holds no view reference after destruction; the safe call in
        // renderQrCode then does nothing.
        qrImageView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens fully expanded instead of at its peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Without arguments dismiss is called, but the code below still runs with invitesLink
        // null, so no QR is drawn.
        arguments?.let {
            invitesLink = it.getString(ARG_INVITES_LINK)
            // The default is resolved from its color resource, since setCardBackgroundColor takes a
            // color value. It applies only when no color was given.
            view.findViewById<MaterialCardView>(R.id.container)
                .setCardBackgroundColor(it.getInt(ARG_BG_COLOR, ContextCompat.getColor(view.context, R.color.dashboard_main_bg)))
        } ?: dismiss()

        qrImageView = view.findViewById(R.id.qrImageView)

        view.findViewById<Button>(R.id.btnClose).let { button ->
            viewLifecycleOwner.launchWhenStarted {
                // take(1) stops collecting after the first click, so dismiss is called once.
                button.clicks()
                    .take(1)
                    .onEach { dismiss() }
                    .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

        // Must follow the qrImageView assignment, since rendering writes into it.
        renderQrCode()
        analyticsInteractor.sendScreenNameToAnalytics("INVITES_QR")
    }

    companion object Factory {
        private const val ARG_INVITES_LINK = "ARG_INVITES_LINK"
        private const val ARG_BG_COLOR = "ARG_BG_COLOR"

        /**
         * A null bgColor leaves the key out of the bundle, so the card falls back to the default
         * color.
         */
        fun newInstance(invitesLink: String, bgColor: Int?): InvitesQrDialog {
            return InvitesQrDialog().apply {
                val bundle = Bundle().apply {
                    putString(ARG_INVITES_LINK, invitesLink)
                    bgColor?.let { putInt(ARG_BG_COLOR, it) }
                }
                arguments = bundle
            }
        }
    }
}
