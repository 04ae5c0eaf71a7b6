/*
 * Stand-in for the bundled message library's writer over a byte array; that library is served by
 * no registry. It hands on to protobuf-javanano's CodedOutputByteBufferNano.
 */
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class s {
    private final CodedOutputByteBufferNano output;

    private s(CodedOutputByteBufferNano output) {
        this.output = output;
    }

    public static s a(byte[] data, int offset, int length) {
        return new s(CodedOutputByteBufferNano.newInstance(data, offset, length));
    }

    /** Throws IllegalStateException when space is left unwritten. */
    public void b() {
        output.checkNoSpaceLeft();
    }

    /** Writes an int32 field. */
    public void a(int fieldNumber, int value) throws IOException {
        output.writeInt32(fieldNumber, value);
    }

    /** The size of an int32 field. */
    public static int b(int fieldNumber, int value) {
        return CodedOutputByteBufferNano.computeInt32Size(fieldNumber, value);
    }

    public void c(int value) throws IOException {
        output.writeRawVarint32(value);
    }

    public static int d(int value) {
        return CodedOutputByteBufferNano.computeRawVarint32Size(value);
    }

    public void a(byte[] bytes) throws IOException {
        output.writeRawBytes(bytes);
    }
}
