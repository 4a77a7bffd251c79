package org.apache.oppo.commons.codec.binary;

/**
 * Base of the streaming codecs. Each concrete codec does its own encoding and decoding into the
 * context's buffer; handing the buffered bytes out is shared.
 */
public abstract class BaseNCodec {

    /**
     * Per-stream state: the bytes produced and not yet handed out.
     */
    static class Context {
        byte[] buffer;
        /** Where the codec writes its next byte. */
        int pos;
        /** Where the next byte is handed out from. */
        int readPos;
    }

    private final boolean strictDecoding;

    protected BaseNCodec(boolean strictDecoding) {
        this.strictDecoding = strictDecoding;
    }

    /** Encodes len bytes of in from off; a len of -1 marks the end of input. */
    abstract void encode(byte[] in, int off, int len, Context context);

    /** Decodes len bytes of in from off; a len of -1 marks the end of input. */
    abstract void decode(byte[] in, int off, int len, Context context);

    /** The number of bytes ready to be handed out. */
    int available(Context context) {
        return context.buffer != null ? context.pos - context.readPos : 0;
    }

    /**
     * Copies at most avail ready bytes into b from bPos and returns how many were copied.
     */
    int readResults(byte[] b, int bPos, int avail, Context context) {
        if (context.buffer == null) {
            return 0;
        }
        int len = Math.min(available(context), avail);
        System.arraycopy(context.buffer, context.readPos, b, bPos, len);
        context.readPos += len;
        if (context.readPos >= context.pos) {
            context.buffer = null;
            context.pos = 0;
            context.readPos = 0;
        }
        return len;
    }

    /** Whether decoding rejects input that cannot be decoded exactly. */
    boolean isStrictDecoding() {
        return strictDecoding;
    }

    /**
     * Returns the context's buffer with room for size more bytes at pos, growing it as needed.
     */
    byte[] ensureBufferSize(int size, Context context) {
        if (context.buffer == null) {
            context.buffer = new byte[Math.max(size, 64)];
            context.pos = 0;
            context.readPos = 0;
        } else if (context.pos + size > context.buffer.length) {
            byte[] grown = new byte[Math.max(context.pos + size, context.buffer.length * 2)];
            System.arraycopy(context.buffer, 0, grown, 0, context.pos);
            context.buffer = grown;
        }
        return context.buffer;
    }
}
