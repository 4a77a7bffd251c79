/*
 * Tests BaseNCodecOutputStream with a small hexadecimal codec and a sink that records whether it
 * was closed. Encoding "hi" puts "6869" in the sink right after the write. Decoding "68697" gives
 * "hi" at once, and closing the stream adds "p" from the held 7 and closes the sink too. A further
 * test checks that an offset and length outside the array are refused with
 * IndexOutOfBoundsException.
 */
package org.apache.oppo.commons.codec.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BaseNCodecOutputStreamTest {
    /** Hex; decoding keeps a lone digit until the next write, and at the end pads it with 0. */
    static class Hex extends BaseNCodec {
        /**
         * The pending high digit, from 0 to 15, or -1 while no digit is held. It is kept between
         * decode calls so that a pair split across two writes still joins.
         */
        int half = -1;

        Hex() {
            super(false);
        }

        @Override
        void encode(byte[] in, int off, int len, Context ctx) {
            for (int i = off; i < off + len; i++) {
                // Each input byte yields two characters, so two slots are reserved before pos
                // moves; for example, 0x68 gives '6' and then '8'.
                byte[] buf = ensureBufferSize(2, ctx);
                // Character.forDigit gives lowercase letters for the values 10 to 15.
                buf[ctx.pos++] = (byte) Character.forDigit((in[i] >> 4) & 15, 16);
                buf[ctx.pos++] = (byte) Character.forDigit(in[i] & 15, 16);
            }
        }

        @Override
        void decode(byte[] in, int off, int len, Context ctx) {
            // A negative length marks the end of input. A held digit then becomes the high half of
            // one last byte whose low half is 0: '7' gives 0x70, which is 'p'.
            if (len < 0 && half >= 0) {
                ensureBufferSize(1, ctx)[ctx.pos++] = (byte) (half << 4);
            }
            for (int i = off; i < off + len; i++) {
                int d = Character.digit(in[i], 16);
                // Digits pair up: '6' is held here, and the following '8' makes 6 << 4 | 8 = 0x68,
                // which is 'h'.
                if (half < 0) {
                    half = d;
                } else {
                    ensureBufferSize(1, ctx)[ctx.pos++] = (byte) (half << 4 | d);
                    half = -1;
                }
            }
        }
    }

    /**
     * ByteArrayOutputStream.close does nothing, so this override only records that the stream
     * passed the close on.
     */
    static class Sink extends ByteArrayOutputStream {
        boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void encodesAndDecodesThroughStream() throws IOException {
        Sink enc = new Sink();
        // The true argument selects encoding. The result is read straight after write, with no
        // flush or close.
        new BaseNCodecOutputStream(enc, new Hex(), true).write("hi".getBytes());
        assertEquals("6869", enc.toString());

        Sink dec = new Sink();
        BaseNCodecOutputStream s = new BaseNCodecOutputStream(dec, new Hex(), false);
        // Five digits: 68 and 69 come out as "hi" at once, and the 7 stays held in half until the
        // stream is closed.
        s.write("68697".getBytes());
        assertEquals("hi", dec.toString());
        s.close();
        assertEquals("hip", dec.toString());
        assertTrue(dec.closed);
    }

    @Test
    public void badOffsetsThrow() {
        BaseNCodecOutputStream s = new BaseNCodecOutputStream(new Sink(), new Hex(), true);
        byte[] b = new byte[4];
        // An offset of -1 is negative, and offset 2 with length 3 runs past the 4-byte array,
        // since 2 + 3 > 4.
        assertThrows(IndexOutOfBoundsException.class, () -> s.write(b, -1, 1));
        assertThrows(IndexOutOfBoundsException.class, () -> s.write(b, 2, 3));
    }
}
