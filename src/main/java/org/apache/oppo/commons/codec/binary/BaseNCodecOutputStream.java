package org.apache.oppo.commons.codec.binary;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Every byte written passes through the codec. Encode or decode is fixed at construction, and the
 * codec output is pushed downstream after each non-empty write.
 */
public class BaseNCodecOutputStream extends FilterOutputStream {

    private final boolean a;
    private final BaseNCodec b;
    /**
     * Single-byte writes reuse this array, so write(int) calls must not run concurrently.
     */
    private final byte[] c = new byte[1];
    private final BaseNCodec.a d = new BaseNCodec.a();

    public BaseNCodecOutputStream(final OutputStream out, final BaseNCodec codec, final boolean encode) {
        super(out);
        this.b = codec;
        this.a = encode;
    }

    @Override
    public void close() throws IOException {
        // a() runs before flush so that whatever it leaves pending is written out before the
        // stream closes.
        a();
        flush();
        out.close();
    }

    public void a() {
        if (a) {
            this.b.b(c, 0, -1, d);
        } else {
            this.b.a(c, 0, -1, d);
        }
    }

    @Override
    public void flush() throws IOException {
        a(true);
    }

    private void a(boolean block) throws IOException {
        final int avail = b.a(d);
        if (avail > 0) {
            final byte[] buf = new byte[avail];
            final int count = b.c(buf, 0, buf.length, d);
            if (count > 0) {
                out.write(buf, 0, count);
            }
        }
        if (block) {
            out.flush();
        }
    }

    public boolean b() {
        return b.e();
    }

    @Override
    public void write(final byte[] array, final int offset, final int len) throws IOException {
        Objects.requireNonNull(array, "array");
        if (offset < 0 || len < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (offset > array.length || offset + len > array.length) {
            throw new IndexOutOfBoundsException();
        }
        // Zero-length writes skip the codec and push nothing downstream.
        if (len > 0) {
            if (a) {
                b.b(array, offset, len, d);
            } else {
                b.a(array, offset, len, d);
            }
            // Passing false drains pending output without flushing out; only flush() and close()
            // flush.
            a(false);
        }
    }

    @Override
    public void write(final int value) throws IOException {
        c[0] = (byte) value;
        write(c, 0, 1);
    }

}
