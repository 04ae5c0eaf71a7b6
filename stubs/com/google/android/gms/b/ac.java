/*
 * Part of the stand-in for the bundled message library (see r): wire-format helpers, handed on to
 * protobuf-javanano.
 */
package com.google.android.gms.b;

import com.google.protobuf.nano.WireFormatNano;

public final class ac {
    /** The field number of a tag. */
    public static int b(int tag) {
        return WireFormatNano.getTagFieldNumber(tag);
    }
}
