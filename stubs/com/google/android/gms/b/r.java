/*
 * Stand-in for the bundled message library's reader over a byte array; that library is served by
 * no registry. It hands on to protobuf-javanano's CodedInputByteBufferNano and reports invalid
 * input as y.
 */
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

public final class r {
    private final CodedInputByteBufferNano input;

    private r(CodedInputByteBufferNano input) {
        this.input = input;
    }

    public static r a(byte[] data, int offset, int length) {
        return new r(CodedInputByteBufferNano.newInstance(data, offset, length));
    }

    /** Reads the next tag, or 0 at the end of the input. */
    public int a() throws y {
        try {
            return input.readTag();
        } catch (IOException e) {
            throw new y(e.getMessage());
        }
    }

    /** Reads an int32 field's value. */
    public int c() throws y {
        try {
            return input.readInt32();
        } catch (IOException e) {
            throw new y(e.getMessage());
        }
    }

    /** Skips the field of this tag; false for an end-group tag. */
    public boolean b(int tag) throws y {
        try {
            return input.skipField(tag);
        } catch (IOException e) {
            throw new y(e.getMessage());
        }
    }

    /** Throws y unless the last tag read was this value. */
    public void a(int value) throws y {
        try {
            input.checkLastTagWas(value);
        } catch (IOException e) {
            throw new y(e.getMessage());
        }
    }

    public int p() {
        return input.getPosition();
    }

    public byte[] a(int start, int length) {
        return input.getData(start, length);
    }
}
