/*
 * Wraps a RequestBody so that writing it reports progress. writeTo routes the delegate's bytes
 * through a counting sink, which tells the listener the running total and the content length after
 * each write.
 */
package com.melvalia.cutie.http.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装一个 RequestBody，写出时报告已写的字节数（上传进度）
 */
public class CountingRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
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
        BufferedSink countingSink = Okio.buffer(new CountingSink(sink));
        delegate.writeTo(countingSink);
        // Flushing pushes the last buffered bytes through CountingSink, so the final report
        // reaches the full length before writeTo returns.
        countingSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // Totals are cumulative within one writeTo call, so a 20000-byte body ends at 20000.
            // contentLength() may be -1 if the delegate doesn't know its size.
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
