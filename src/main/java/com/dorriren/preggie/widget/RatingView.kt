/*
 * A rating bar widget that also implements the ads library's Rating type and adds no behaviour
 * beyond its constructors.
 */
package com.dorriren.preggie.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar
import com.yandex.mobile.ads.nativeads.Rating

class RatingView : AppCompatRatingBar, Rating {

    /**
     * Lets callers pass an explicit default style attribute.
     */
    constructor(context: Context, attributeSet: AttributeSet?, attributeSetId: Int) : super(
        context, attributeSet, attributeSetId
    )

    // 2130969661 is the default style attribute for the rating bar
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context, attributeSet, 2130969661
    )

}
