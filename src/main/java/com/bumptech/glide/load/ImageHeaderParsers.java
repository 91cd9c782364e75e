/*
 * Runs an ordered list of image header parsers against one image source and stops at the first
 * parser that gives a definite answer, either an orientation or an image type. Each public method
 * adapts one kind of source (a rewindable file descriptor, an InputStream or a ByteBuffer) into a
 * callback that feeds a single parser. The shared loops runOrientationParsers and runTypeParsers
 * call that callback once per parser, in list order. After every parser call the source is put
 * back at its start, so the next parser reads the same header bytes. A result of -1 or UNKNOWN
 * means no parser recognized the data.
 */
package com.bumptech.glide.load;

import decode.DecodeOptions;

import stream.RecyclableBufferedInputStream;

import buffer.ByteBufferReleaser;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParsers {
    /**
     * Each parser gets a new buffered stream opened on the descriptor after it is rewound. In
     * finally, the stream is released and the descriptor rewound again, even when the parser
     * throws, so a later parser or the caller starts from the beginning.
     */
    public static int getOrientation(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final DecodeOptions decodeOptions) throws IOException {
        return runOrientationParsers(list, new IntParserCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream bufferedInputStream = null;
                try {
                    FileDescriptor fileDescriptor = rewinder.rewindAndGet().getFileDescriptor();
                    // The stream is built anew for each parser, so no buffered bytes carry over
                    // from the previous parser's reads; the FileInputStream is first passed
                    // through SentryFileInputStream.Factory.create.
                    bufferedInputStream = new RecyclableBufferedInputStream(SentryFileInputStream.Factory.create(new FileInputStream(fileDescriptor), fileDescriptor), decodeOptions);
                    return imageHeaderParser.getOrientation(bufferedInputStream, decodeOptions);
                } finally {
                    if (bufferedInputStream != null) {
                        bufferedInputStream.release();
                    }
                    // This rewind leaves the descriptor at its start no matter how far this parser
                    // read.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientationFromStream(final List<ImageHeaderParser> list, final InputStream inputStream, final DecodeOptions decodeOptions) throws IOException {
        // A null stream returns -1, the same value as "no parser recognized it", and no parser is
        // called.
        if (inputStream == null) {
            return -1;
        }
        InputStream stream2 = inputStream;
        // Parsers are reset after each call, so a stream without mark support is wrapped in a
        // RecyclableBufferedInputStream, which is then marked; the caller's stream is read through
        // the wrapper.
        if (!stream2.markSupported()) {
            stream2 = new RecyclableBufferedInputStream(stream2, decodeOptions);
        }
        // Lets every parser reset back to the start of the header.
        stream2.mark(5242880);
        final InputStream markedStream = stream2;
        return runOrientationParsers(list, new IntParserCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markedStream, decodeOptions);
                } finally {
                    // The reset in finally runs even after a parser throws. If it throws itself,
                    // for example because a parser read more than the 5242880-byte (5 MiB) mark
                    // limit, that IOException replaces any exception the parser threw.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer returns -1 without calling any parser.
     */
    public static int getOrientationFromBuffer(final List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final DecodeOptions decodeOptions) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return runOrientationParsers(list, new IntParserCallback() {
            @Override
            public int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, decodeOptions);
                } finally {
                    // The buffer is rewound after each parser, whether it returned or threw, so
                    // the next parser reads the same bytes.
                    ByteBufferReleaser.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Returns the first result other than -1, and later parsers are not called. For example,
     * parser results [-1, 6, 3] give 6 after two calls. An empty list returns -1. An exception
     * from any parser propagates at once and skips the rest.
     */
    private static int runOrientationParsers(List<ImageHeaderParser> list, IntParserCallback intParserCallback) throws IOException {
        int size = list.size();
        for (int i10 = 0; i10 < size; i10++) {
            int parseOrientation = intParserCallback.parseOrientation(list.get(i10));
            if (parseOrientation != -1) {
                return parseOrientation;
            }
        }
        return -1;
    }

    /**
     * Uses the same descriptor handling as getOrientation but calls getType, which takes no
     * DecodeOptions; here decodeOptions only configures the buffered stream.
     */
    public static ImageHeaderParser.ImageType getImageType(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final DecodeOptions decodeOptions) throws IOException {
        return runTypeParsers(list, new TypeParserCallback() {
            @Override
            public ImageHeaderParser.ImageType parseImageType(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream bufferedInputStream = null;
                try {
                    FileDescriptor fileDescriptor = rewinder.rewindAndGet().getFileDescriptor();
                    bufferedInputStream = new RecyclableBufferedInputStream(SentryFileInputStream.Factory.create(new FileInputStream(fileDescriptor), fileDescriptor), decodeOptions);
                    return imageHeaderParser.getType(bufferedInputStream);
                } finally {
                    if (bufferedInputStream != null) {
                        bufferedInputStream.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream yields UNKNOWN without running any parser; otherwise the stream is marked and
     * reset around each parser, as in getOrientationFromStream.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromStream(final List<ImageHeaderParser> list, final InputStream inputStream, final DecodeOptions decodeOptions) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream stream2 = inputStream;
        if (!stream2.markSupported()) {
            stream2 = new RecyclableBufferedInputStream(stream2, decodeOptions);
        }
        // Lets every parser reset back to the start of the header.
        stream2.mark(5242880);
        final InputStream markedStream = stream2;
        return runTypeParsers(list, new TypeParserCallback() {
            @Override
            public ImageHeaderParser.ImageType parseImageType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer yields UNKNOWN; otherwise the buffer is rewound after each parser, as in
     * getOrientationFromBuffer.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromBuffer(final List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return runTypeParsers(list, new TypeParserCallback() {
            @Override
            public ImageHeaderParser.ImageType parseImageType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    ByteBufferReleaser.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Uses the same first-answer-wins loop as runOrientationParsers, with UNKNOWN as the "no
     * answer" value. For example, [UNKNOWN, X, Y] returns X after two calls, and an empty list
     * returns UNKNOWN.
     */
    private static ImageHeaderParser.ImageType runTypeParsers(List<ImageHeaderParser> list, TypeParserCallback typeParserCallback) throws IOException {
        int size = list.size();
        int i10 = 0;
        while (i10 < size) {
            ImageHeaderParser.ImageType parseImageType = typeParserCallback.parseImageType(list.get(i10));
            if (parseImageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseImageType;
            }
            i10++;
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Every implementation in this class leaves its source back at the start before returning,
     * whether the parser succeeded or threw.
     */
    private interface IntParserCallback {
        int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface TypeParserCallback {
        ImageHeaderParser.ImageType parseImageType(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
