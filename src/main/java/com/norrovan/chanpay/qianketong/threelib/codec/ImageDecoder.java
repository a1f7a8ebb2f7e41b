package com.norrovan.chanpay.qianketong.threelib.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 on the StreamCodec skeleton: lines of up to 72 characters, read in atoms of four
 * characters that give up to three bytes; line breaks are skipped and '=' pads the last atom.
 * Used for the images the server sends as text (the slip's signature).
 */
public class ImageDecoder extends StreamCodec {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    @Override
    protected int getHeaderLength() {
        return 72;
    }

    @Override
    protected int getRunLength() {
        return 4;
    }

    /** Decodes one atom of up to length characters; no character left ends the data. */
    @Override
    protected void writeRun(PushbackInputStream input, OutputStream out, int length) throws IOException {
        int bits = 0;
        int count = 0;
        int read = 0;
        while (read < length) {
            int c = input.read();
            if (c == -1) {
                if (read == 0) {
                    throw new EndOfDataException();
                }
                break;
            }
            if (c == '\r' || c == '\n') {
                continue;
            }
            read++;
            if (c == '=') {
                continue;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                throw new CodecException("Not a Base64 character: " + (char) c);
            }
            bits = (bits << 6) | value;
            count++;
        }
        // n characters carry 6n bits: 2 give one byte, 3 two, 4 three.
        int bytes = count * 6 / 8;
        bits >>= count * 6 - bytes * 8;
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((bits >> (8 * i)) & 0xFF);
        }
    }

    public byte[] decodeBase64(String data) throws IOException {
        return decodeString(data);
    }
}
