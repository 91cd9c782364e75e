/*
 * Decodes ICY stream metadata into an IcyInfo. The payload bytes are read as text, UTF-8 first and
 * then ISO-8859-1, and scanned for key='value'; pairs, keeping StreamTitle and StreamUrl. The raw
 * bytes are always copied into the result, so a payload that cannot be decoded still yields an
 * entry, with no title or URL. Both decoders are per-instance state that is reset after each use,
 * and decodeText leaves the buffer rewound so decode can copy it.
 */
package app.icy;

import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.icy.IcyInfo;

import com.google.common.base.Ascii;
import com.google.common.base.Charsets;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IcyMetadataDecoder extends SimpleMetadataDecoder {
    /**
     * Pattern.DOTALL lets values span line breaks; the lazy groups stop each pair at
     * the first "';".
     */
    private static final Pattern keyValuePattern = Pattern.compile("(.+?)='(.*?)';", Pattern.DOTALL);
    private final CharsetDecoder utf8Decoder = Charsets.UTF_8.newDecoder();
    private final CharsetDecoder latin1Decoder = Charsets.ISO_8859_1.newDecoder();

    // Decodes as UTF-8, falling back to ISO-8859-1; returns null if neither works.
    private String decodeText(ByteBuffer buffer) {
        String text;
        try {
            // A decoder from newDecoder reports malformed input by throwing, and that exception is
            // what triggers the fallback.
            text = utf8Decoder.decode(buffer).toString();
        } catch (CharacterCodingException utf8Exception) {
            this.utf8Decoder.reset();
            ((Buffer) buffer).rewind();
            try {
                return this.latin1Decoder.decode(buffer).toString();
            } catch (CharacterCodingException latin1Exception) {
                return null;
            } finally {
                this.latin1Decoder.reset();
                ((Buffer) buffer).rewind();
            }
        } catch (Throwable error) {
            // Any other failure still restores the decoder and the buffer before it propagates.
            utf8Decoder.reset();
            ((Buffer) buffer).rewind();
            throw error;
        }
        // Leaving the position at zero lets decode copy every byte with get; without the rewind
        // that copy would underflow.
        utf8Decoder.reset();
        ((Buffer) buffer).rewind();
        return text;
    }

    @Override
    protected Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        String title = null;
        String url = null;
        String data = decodeText(buffer);
        byte[] rawMetadata = new byte[buffer.limit()];
        buffer.get(rawMetadata);
        if (data == null) {
            return new Metadata(new IcyInfo(rawMetadata, null, null));
        }
        Matcher matcher = keyValuePattern.matcher(data);
        // find(i) resumes after the previous match. For StreamTitle='Song';StreamUrl='u'; the
        // first match ends at 19, and the search from there finds StreamUrl.
        for (int i = 0; matcher.find(i); i = matcher.end()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            if (key != null) {
                // Keys match case-insensitively, other keys are ignored, and a repeated key keeps
                // its last value.
                String lowerCase = Ascii.toLowerCase(key);
                if (lowerCase.equals("streamurl")) {
                    url = value;
                } else if (lowerCase.equals("streamtitle")) {
                    title = value;
                }
            }
        }
        return new Metadata(new IcyInfo(rawMetadata, title, url));
    }
}
