package app.helpers

import com.bumptech.glide.request.RequestOptions

/**
 * Center-cropped image with rounded corners of the given radius in pixels.
 */
fun roundedRequestOptions(cornerRadiusDp: Int): RequestOptions = ImageUtils.roundedRequestOptions(cornerRadiusDp)
