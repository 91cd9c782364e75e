/*
 * Recognises WebP data by its container header and hands reading, output setup and seeking to a
 * media3 SingleSampleExtractor built for the image/webp type. Only sniff does format checking
 * itself; the other calls forward unchanged.
 */
package media.webp;

import androidx.media3.common.util.ParsableByteArray;

import java.io.IOException;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.PositionHolder;

public final class WebpExtractor implements Extractor{
    /**
     * A four-byte buffer that sniff reuses for each header field it peeks.
     */
    private final ParsableByteArray scratch = new ParsableByteArray(4);
    private final SingleSampleExtractor webpReader;
    public WebpExtractor(){
        webpReader = new SingleSampleExtractor(-1, -1, "image/webp");
    }
    @Override
    public int read(ExtractorInput input, PositionHolder feedPresenter) throws IOException{
        return webpReader.read(input, feedPresenter);
    }
    @Override
    public void init(ExtractorOutput output) {
        webpReader.init(output);
    }
    @Override
    public void seek(long position, long timeUs) {
        webpReader.seek(position, timeUs);
    }
    @Override
    public void release() {
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        boolean result = false;
        // Expects a "RIFF" header followed, after the size field, by the "WEBP" form type.
        scratch.reset(4);
        input.peekFully(scratch.getData(), 0, 4);
        // readUnsignedInt reads the four peeked bytes as a big-endian value, so bytes 0 to 3 must
        // equal this constant or sniff rejects the input.
        if(scratch.readUnsignedInt() != 1380533830L){
            return false;
        }
        // Skips bytes 4 to 7, the size field, without checking them. The next peek then reads
        // bytes 8 to 11, and nothing is consumed from the input.
        input.advancePeekPosition(4);
        scratch.reset(4);
        input.peekFully(scratch.getData(), 0, 4);
        if(scratch.readUnsignedInt() == 1464156752L){
            result = true;
        }
        return result;
    }

}
