package app.image2;

import java.io.IOException;

import u0.I_2;
import u0.L_2;
import u0.q_2;
import u0.r_2;
import u0.s_2;

/**
 * Wraps one shared decoder configured for PNG and forwards every extractor call to it unchanged;
 * release does nothing, so the decoder holds no resources that must be freed here.
 */
public final class PngExtractorAdapter implements q_2 {

    // 35152 is 0x8950, the first two bytes of the PNG signature.
    private final L_2 decoder = new L_2(35152, 2, "image/png");

    @Override
    public int a(r_2 input, I_2 seekPosition) throws IOException {
        return decoder.a(input, seekPosition);
    }

    @Override
    public void b(s_2 output) {
        decoder.b(output);
    }

    @Override
    public boolean e(r_2 input) throws IOException {
        return decoder.e(input);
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
