/*
 * Turns a zxing bit matrix into an ARGB pixel array, row by row, and wraps it in a bitmap.
 */
package barcode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

/**
 * Draws barcodes (QR codes and the other zxing formats) as black-on-white bitmaps.
 */
class QrEncoder {

    /**
     * [contents] encoded as [format] in a bitmap of [width] x [height] pixels.
     */
    @Throws(WriterException::class)
    fun encode(contents: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        val matrix = MultiFormatWriter().encode(contents, format, width, height)
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            // Row-major index: in a matrix 3 wide, the pixel at x=1, y=1 lands at 1*3+1 = 4.
            val offset = y * matrix.width
            for (x in 0 until matrix.width) {
                pixels[offset + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        // The bitmap is sized from the matrix rather than the requested size, so its pixel count
        // always matches the array.
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
