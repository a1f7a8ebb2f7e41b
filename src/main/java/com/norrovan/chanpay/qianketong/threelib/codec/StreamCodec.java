/*
 * Decodes an input stream into an output stream block by block, with subclasses defining the
 * format through overridable hooks. decodeStream wraps the input in a PushbackInputStream so hooks
 * can peek and push bytes back, and calls begin once. It then loops: readLength gives a block
 * length, which is split into run-sized writeRun calls followed by afterBlock. The loop stops when
 * any of these throws EndOfDataException, after which end is called. Other IOExceptions propagate
 * without end being called.
 */
package com.norrovan.chanpay.qianketong.threelib.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamCodec {
    protected void begin(PushbackInputStream input, OutputStream out) throws IOException {
    }

    protected abstract int getHeaderLength();

    protected abstract int getRunLength();

    protected void end(PushbackInputStream input, OutputStream out) throws IOException {
    }

    protected void afterBlock(PushbackInputStream input, OutputStream out) throws IOException {
    }

    /**
     * By default every block is the header length; subclasses may read the length from the stream
     * instead.
     */
    protected int readLength(PushbackInputStream input, OutputStream out) throws IOException {
        return getHeaderLength();
    }

    /**
     * Unless overridden, this throws EndOfDataException, so decoding stops at the first run of the
     * first block.
     */
    protected void writeRun(PushbackInputStream input, OutputStream out, int length) throws IOException {
        throw new EndOfDataException();
    }

    /**
     * Reads byte by byte into to[offset..]; returns -1 only when nothing was read, otherwise the
     * count, which is short if the stream ended early.
     */
    protected int readFully(InputStream in, byte[] to, int offset, int length) throws IOException {
        for (int i = 0; i < length; i++) {
            int c = in.read();
            if (c == -1) {
                return (i == 0 ? -1 : i);
            } else {
                to[i + offset] = (byte) c;
            }
        }
        return length;
    }

    public void decodeStream(InputStream in, OutputStream out) throws IOException {
        PushbackInputStream pin = new PushbackInputStream(in);
        begin(pin, out);
        while (true) {
            try {
                int n = 0;
                int dataLength = readLength(pin, out);
                // Splits dataLength into full runs plus a remainder; e.g. length 10 with run
                // length 4 writes 4, 4, then 2, while length 8 writes 4 then the exact final 4.
                while ((n + getRunLength()) < dataLength) {
                    writeRun(pin, out, getRunLength());
                    getRunLength();
                    n += getRunLength();
                }
                if ((n + getRunLength()) == dataLength) {
                    writeRun(pin, out, getRunLength());
                    getRunLength();
                } else {
                    writeRun(pin, out, dataLength - n);
                }
                afterBlock(pin, out);
            } catch (EndOfDataException ex) {
                break;
            }
        }
        end(pin, out);
    }

    public byte[] decodeString(String data) throws IOException {
        byte[] bin = new byte[data.length()];
        // The deprecated String.getBytes overload keeps only the low eight bits of each char, so
        // characters above 255 lose their high byte.
        data.getBytes(0, data.length(), bin, 0);

        ByteArrayInputStream bin2 = new ByteArrayInputStream(bin);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        decodeStream(bin2, bout);

        return bout.toByteArray();
    }
}
