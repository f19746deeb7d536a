/*
 * Wraps another OkHttp request body to report upload progress. Content type and length pass
 * straight through to the wrapped body. writeTo puts a counting sink between the wrapped body and
 * OkHttp's sink, and the callback runs after each chunk has been written.
 */
package net;

import app.net.ResponseCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/** A request body that reports the bytes written so far to ResponseCallback.onLoading(total, progress). */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final ResponseCallback<?> callback;

    public ProgressRequestBody(RequestBody delegate, ResponseCallback<?> callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once, before writing. When it is -1 (unknown) or 0, the total > 0
        // test suppresses every callback.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count is raised only after the write returns, so a chunk whose write throws
                // is never reported.
                super.write(source, byteCount);
                written += byteCount;
                if (callback != null && total > 0) {
                    callback.onLoading(total, written);
                }
            }
        };
        // The wrapped body writes into a buffer over the counting sink. The flush pushes the last
        // buffered bytes through it; without the flush those bytes could stay unsent, and the
        // final onLoading call with written equal to total would not run.
        BufferedSink buffered = Okio.buffer(counting);
        delegate.writeTo(buffered);
        buffered.flush();
    }
}
