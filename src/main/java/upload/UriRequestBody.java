/*
 * Streams the content at a content URI as an OkHttp request body. It resolves the URI only when
 * OkHttp writes the body, not when the body is created. It holds the application context so it can
 * reach the content resolver then. Because no length is reported, OkHttp sends the body chunked.
 */
package upload;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body that streams a content uri through the content resolver; the length is unknown, so
 * the body is sent chunked.
 */
public class UriRequestBody extends RequestBody {
    private final MediaType contentType;
    private final Uri uri;
    private final Context context;

    private UriRequestBody(MediaType contentType, Uri uri, Context context) {
        this.contentType = contentType;
        this.uri = uri;
        // The application context is kept instead of the caller's context, because the body can
        // live until the request is written, after a screen that created it is gone.
        this.context = context.getApplicationContext();
    }

    public static UriRequestBody create(MediaType contentType, Uri uri, Context context) {
        return new UriRequestBody(contentType, uri, context);
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        // A length of -1 tells OkHttp the size is unknown, so no Content-Length header is set.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call opens its own stream, so if the body is written a second time it is sent again
        // from the start.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        // A null stream becomes an IOException, so the request fails the same way as on any other
        // read error.
        if (inputStream == null) {
            throw new IOException("can't open " + uri);
        }
        // Closing the source also closes the input stream, even when the write fails; the sink
        // stays open because OkHttp owns it.
        try (Source source = Okio.source(inputStream)) {
            sink.writeAll(source);
        }
    }
}
