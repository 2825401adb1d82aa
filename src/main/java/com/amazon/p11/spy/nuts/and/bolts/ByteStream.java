/*
 * Exposes the internal buffer uncopied; only its first size() bytes hold data.
 */
package com.amazon.p11.spy.nuts.and.bolts;

import java.io.ByteArrayOutputStream;

public class ByteStream extends ByteArrayOutputStream {
    @Override
    public synchronized byte toByteArray()[] {
        return buf;
    }
}
