/*
 * Shows a weekly thanks summary dialog. It is built through the factory, which stores two counts
 * and two tiers as fragment arguments; onViewCreated reads them back. The first tier supplies the
 * text and card colours, and the second tier supplies the card image. The text uses a day plural
 * and a thanks plural. Tapping done dismisses the dialog, and each view creation reports the
 * screen to analytics.
 */
package app.thanks2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.contract.AnalyticsTracker
import app.datastore.getParcelableCompat
import app.datastore.loadImage
import app.datastore.onClickDebounced
import app.datastore.resolveColor
import com.google.android.material.card.MaterialCardView
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.profile.ThanksAndInvitesTier
import com.dorriren.preggie.domain.models.profile.ThanksAndInvitesTierFallback
import javax.inject.Inject

class ThanksWeeklyDialog: BaseDialogFragment() {
    
    /**
     * The argument keys written here must match the keys read in onViewCreated, and both tiers are
     * stored separately even when they are the same object.
     */
    companion object Factory {
        fun newInstance(
            thanksCount: Int,
            thanksDays: Int,
            tier: ThanksAndInvitesTier,
            imageTier: ThanksAndInvitesTier
        ): ThanksWeeklyDialog =
            ThanksWeeklyDialog().apply {
                val bundle = Bundle()
                bundle.putInt("ARG_THANKS_COUNT", thanksCount)
                bundle.putInt("ARG_THANKS_DAYS", thanksDays)
                bundle.putParcelable("ARG_THANKS_TIER", tier)
                bundle.putParcelable("ARG_THANKS_IMAGE_TIER", imageTier)
                arguments = bundle
            }
    }
    
    @Inject lateinit var analyticsInteractor: AnalyticsTracker
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The overlay colour is set after the base class has run its own onCreateView.
        setOverlayColor(ContextCompat.getColor(requireContext(), R.color.overlay_dark))
        return (inflater.inflate(R.layout.fragment_thanks_weekly_dialog, container, false))
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Bundle.getInt returns 0 for a missing key, so these values are null only when the
        // fragment has no arguments bundle at all.
        val thanksCount = arguments?.getInt("ARG_THANKS_COUNT")
        val thanksDays = arguments?.getInt("ARG_THANKS_DAYS")
        val themeData = arguments?.getParcelableCompat("ARG_THANKS_TIER", ThanksAndInvitesTier::class.java)
        
        // When no tier was stored, themeData is null, so only the dark overlay resource is given
        // to resolveColor.
        val descriptionColor = resolveColor(
            requireContext(),
            themeData?.textColor,
            R.color.overlay_text_dark
        )
        val backgroundColor = resolveColor(
            requireContext(),
            themeData?.backgroundColor,
            R.color.overlay_background_dark
        )
        
        val description = view.findViewById<TextView>(R.id.tvCardDescription)
        // With thanksDays 3 and thanksCount 5, this joins the day plural for quantity 3 and the
        // thanks plural for quantity 5 with one space; with no arguments the text is null.
        val descriptionText = if (thanksCount != null && thanksDays != null) {
            "%s %s".format(
                description.resources.getQuantityString(R.plurals.daysCount, thanksDays, thanksDays),
                description.resources.getQuantityString(R.plurals.thanksCount, thanksCount, thanksCount)
            )
        } else null
        description.text = descriptionText
        description.setTextColor(descriptionColor)
        
        val cardImage = view.findViewById<MaterialCardView>(R.id.cardThanksWeeklyDialog)
        cardImage.setCardBackgroundColor(backgroundColor)
        
        val imageView = view.findViewById<ImageView>(R.id.ivCardImage)
        val tierData = arguments?.getParcelableCompat(
            "ARG_THANKS_IMAGE_TIER",
            ThanksAndInvitesTier::class.java
        )
        // The fallback comes from the image tier, or from the ZERO fallback when that tier or its
        // fallback is missing.
        loadImage(
            viewImage = imageView,
            urlImage = tierData?.imageUrlBig,
            fallbackImage = tierData?.imageFallback?.thanksImageFull
                ?: ThanksAndInvitesTierFallback.ZERO.thanksImageFull
        )
        
        val done = view.findViewById<Button>(R.id.btCardDone)
        // A debounced click means repeated quick taps lead to a single dismiss call.
        onClickDebounced(done) { dismiss() }
        
        // Catches clicks on the dialog body without doing anything
        view.findViewById<View>(R.id.clDialogInternal).setOnClickListener { }
        
        // The screen name is sent on every view creation, so a recreated dialog reports the screen
        // again.
        analyticsInteractor.sendScreenNameToAnalytics("THANKS_WEEKLY")
    }
}
