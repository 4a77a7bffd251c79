/*
 * Passes every byte written through a BaseNCodec, encoding or decoding according to the
 * constructor flag, and sends the codec's output to the wrapped stream. Each write feeds the codec
 * and then drains whatever output is ready. The codec keeps partial groups in this stream's own
 * Context between writes. eof must therefore run once input ends, as close does, to release the
 * final group.
 */
package org.apache.oppo.commons.codec.binary;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class BaseNCodecOutputStream extends FilterOutputStream {

    private final boolean doEncode;
    private final BaseNCodec baseNCodec;
    /**
     * Serves as the one-byte array for write(int) and as a placeholder buffer in eof, avoiding an
     * allocation per call.
     */
    private final byte[] singleByte = new byte[1];
    private final BaseNCodec.Context context = new BaseNCodec.Context();

    public BaseNCodecOutputStream(final OutputStream out, final BaseNCodec codec, final boolean encode) {
        super(out);
        this.baseNCodec = codec;
        this.doEncode = encode;
    }

    @Override
    public void close() throws IOException {
        // eof() runs before flush so that whatever it leaves pending is written out before the
        // stream closes.
        eof();
        flush();
        out.close();
    }

    public void eof() {
        if (doEncode) {
            // A length of -1 is the codec's end-of-input signal, letting it emit its final partial
            // group, such as padding when encoding.
            this.baseNCodec.encode(singleByte, 0, -1, context);
        } else {
            this.baseNCodec.decode(singleByte, 0, -1, context);
        }
    }

    @Override
    public void flush() throws IOException {
        flush(true);
    }

    /**
     * With propagate false, codec output is drained into out without flushing out; write uses this
     * so data moves on after every chunk, and flush() alone flushes downstream.
     */
    private void flush(boolean propagate) throws IOException {
        final int avail = baseNCodec.available(context);
        if (avail > 0) {
            final byte[] buf = new byte[avail];
            final int count = baseNCodec.readResults(buf, 0, buf.length, context);
            if (count > 0) {
                out.write(buf, 0, count);
            }
        }
        if (propagate) {
            out.flush();
        }
    }

    public boolean isStrictDecoding() {
        return baseNCodec.isStrictDecoding();
    }

    @Override
    public void write(final byte[] array, final int offset, final int len) throws IOException {
        Objects.requireNonNull(array, "array");
        if (offset < 0 || len < 0) {
            throw new IndexOutOfBoundsException();
        }
        // Example: for a 10-byte array, offset 8 with len 3 reaches 11 and is rejected.
        if (offset > array.length || offset + len > array.length) {
            throw new IndexOutOfBoundsException();
        }
        if (len > 0) {
            if (doEncode) {
                baseNCodec.encode(array, offset, len, context);
            } else {
                baseNCodec.decode(array, offset, len, context);
            }
            flush(false);
        }
    }

    @Override
    public void write(final int value) throws IOException {
        // Only the low eight bits are kept, so write(300) writes byte 44.
        singleByte[0] = (byte) value;
        write(singleByte, 0, 1);
    }

}
