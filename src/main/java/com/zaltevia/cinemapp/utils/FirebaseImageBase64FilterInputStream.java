/*
 * Filters a byte stream, dropping line feeds, carriage returns, double quotes and backslash
 * escapes so that only the remaining characters come through. The array reads go through the
 * three-argument read, which takes one already-filtered byte at a time from read() and handles the
 * backslash escapes on top of it.
 */
package com.zaltevia.cinemapp.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class FirebaseImageBase64FilterInputStream extends FilterInputStream {
    public FirebaseImageBase64FilterInputStream(InputStream in) {
        super(in);
    }

    // Skips line feeds, carriage returns and double quotes
    @Override
    public int read() throws IOException {
        while (true) {
            int character = super.read();
            if (character == -1 || (character != 10 && character != 13 && character != 34))
                return character;
        }
    }


    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    // Drops escaped "\n" sequences; a backslash followed by anything else is dropped and the escaped character kept
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        final int inputChar = '\\';
        final int breakChar1 = 'n';

        // Example: for the bytes a, backslash, n, b it stores a and b and returns 2. It returns -1
        // only when no byte was stored before end of stream.
        int pos = 0;
        int val;
        while (true) {
            val = read();
            if (val == inputChar && (val = read()) == breakChar1)
                val = read();
            if (val == -1)
                break;
            b[off + pos++] = (byte) val;
            len--;
            if (len <= 0)
                break;
        }

        if (pos > 0)
            return pos;
        else
            return -1;
    }
}
