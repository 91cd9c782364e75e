/*
 * Reads PNG input as one image/png sample by wrapping a Media3 SingleSampleExtractor that checks
 * the PNG signature. Every Extractor call except release is passed straight to that wrapped
 * extractor.
 */
package app.image2;

import java.io.IOException;

import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;

public final class PngExtractorAdapter implements Extractor {

    // 35152 is 0x8950, the first two bytes of the PNG signature.
    private final SingleSampleExtractor decoder = new SingleSampleExtractor(35152, 2, "image/png");

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return decoder.read(input, seekPosition);
    }

    @Override
    public void init(ExtractorOutput output) {
        decoder.init(output);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Peeks at the start of the input and compares it with the two-byte signature. The result
        // decides whether this extractor takes the stream.
        return decoder.sniff(input);
    }

    @Override
    public void release() {
        // no-op
    }

    @Override
    public void seek(long position, long timeUs) {
        decoder.seek(position, timeUs);
    }
}
