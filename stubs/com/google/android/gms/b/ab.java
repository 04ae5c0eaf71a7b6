/*
 * Part of the stand-in for the bundled message library (see r): one kept field, its tag and the
 * raw bytes that followed the tag.
 */
package com.google.android.gms.b;

import java.io.IOException;

public final class ab {
    final int tag;
    final byte[] bytes;

    public ab(int tag, byte[] bytes) {
        this.tag = tag;
        this.bytes = bytes;
    }

    public int a() {
        return s.d(tag) + bytes.length;
    }

    public void a(s output) throws IOException {
        output.c(tag);
        output.a(bytes);
    }
}
