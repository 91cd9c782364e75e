package app.datastore

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.MotionEvent
import android.widget.DatePicker
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import java.util.Calendar

object ViewUtils {

  /**
   * Load an image into this ImageView via Glide, using [res] as the drawable for the request options.
   */
  @JvmStatic
  fun ImageView.loadImage(resId: String?, res: Int) {
    Glide.with(this).load(resId).centerInside().fallback(res).error(res).placeholder(res).into(this)
  }

  /**
   * Enable ripple color overrides on MaterialButton.
   */
  fun MaterialButton.applyRippleColor(color: Int) {
    // Each state set maps to the same color. Focused alone appears twice, and the first match
    // wins, so the second entry is never reached.
    rippleColor = ColorStateList(
      arrayOf(
        intArrayOf(android.R.attr.state_pressed),
        intArrayOf(android.R.attr.state_focused, android.R.attr.state_hovered),
        intArrayOf(android.R.attr.state_focused),
        intArrayOf(android.R.attr.state_focused),
      ),
      intArrayOf(color, color, color, color),
    )
  }

  /**
   * Convert DatePicker selected date to epoch milliseconds (local time).
   */
  fun DatePicker.toMillis(): Long {
    val calendar = Calendar.getInstance()
    // Only the date fields are set. The hour, minute, second and millisecond stay at the current
    // time, so two calls on the same date give different values.
    calendar.apply { set(this@toMillis.year, this@toMillis.month, this@toMillis.dayOfMonth) }
    return calendar.timeInMillis
  }

  /**
   * Parse [colorString] as a color, falling back to the [colorRes] color resource.
   */
  @JvmStatic
  fun Context.resolveColor(
    colorString: String?,
    @ColorRes colorRes: Int,
  ): Int {
    val parsedColor = parseColorOrNull(colorString)
    if (parsedColor != null) return parsedColor
    return ContextCompat.getColor(this, colorRes)
  }

  /**
   * Safely parse color string, supporting optional leading hash.
   * Returns null on invalid input.
   */
  fun Context.parseColorOrNull(colorString: String?): Int? = try {
    // With "#" removed and then added back, "FF0000" and "#FF0000" both parse. A null input
    // becomes "#null" and fails to parse.
    val clean = if (colorString?.startsWith("#") == true) colorString?.removePrefix("#") else colorString
    Color.parseColor("#$clean")
  } catch (e: Throwable) {
    null
  }

  /**
   * [parseColorOrNull] for callers that pass the context as an argument.
   */
  @JvmName("parseColorOrNullFor")
  fun parseColorOrNull(context: Context, colorString: String?): Int? = context.parseColorOrNull(colorString)

  /**
   * Return a darker version of [color].
   */
  fun Context.darkenColor(color: Int): Int {
    // A 30% blend toward opaque black. For example, 0xFFFFFFFF becomes about 0xFFB2B2B2, and alpha
    // stays 0xFF.
    return androidx.core.graphics.ColorUtils.blendARGB(color, Color.BLACK, 0.30f)
  }

  /**
   * Decode MotionEvent action to readable name.
   */
  @JvmStatic
  fun MotionEvent.actionName(): String = when (action) {
    // Any other action, such as pointer actions, falls back to its number as text.
    MotionEvent.ACTION_DOWN -> "ACTION_DOWN"
    MotionEvent.ACTION_UP -> "ACTION_UP"
    MotionEvent.ACTION_MOVE -> "ACTION_MOVE"
    MotionEvent.ACTION_CANCEL -> "ACTION_CANCEL"
    else -> action.toString()
  }
}
