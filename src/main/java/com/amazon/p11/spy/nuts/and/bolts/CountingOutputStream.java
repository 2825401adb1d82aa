/*
 * Forwards each write to a wrapped stream and totals the bytes passed through. The count grows
 * only after the wrapped write returns, so a write that throws is not counted. The no-argument
 * constructor and reset leave no target stream, so setOutputStream must be called before writing,
 * flushing or closing.
 */
package com.amazon.p11.spy.nuts.and.bolts;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream{
    private long bytesWritten = 0;

    private OutputStream out;

    /**
     * Default constructor.
     */
    public CountingOutputStream(){

    }

    public CountingOutputStream(OutputStream out){
        this.out = out;
    }

    public long getBytesWritten(){
        return bytesWritten;
    }

    public OutputStream getOut() {
        return out;
    }

    public void setOutputStream(OutputStream out){
        this.out = out;
    }

    public void close() throws IOException {
        out.close();
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
        bytesWritten += b.length;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        bytesWritten += len;
    }

    public void write(int b) throws IOException{
        out.write(b);
        bytesWritten++;
    }

    public void reset(){
        bytesWritten = 0;
        out = null;
    }

}
