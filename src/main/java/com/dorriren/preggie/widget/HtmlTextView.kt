/*
 * A Material text view that parses every non-null text as HTML in legacy mode before showing it;
 * null is passed through unchanged.
 */
package com.dorriren.preggie.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.textview.MaterialTextView

class HtmlTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialTextView(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (text != null) {
            // Plain text is parsed too, so a literal "<" or "&" in it is read as markup.
            super.setText(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY), type)
        } else {
            super.setText(text, type)
        }
    }
}
