/*
 * Part of the stand-in for the bundled message library (see r): the kept fields of one field
 * number, in the order read.
 */
package com.google.android.gms.b;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class w {
    final List<ab> fields = new ArrayList<ab>();

    public void a(ab field) {
        fields.add(field);
    }

    public int a() {
        int size = 0;
        for (ab field : fields) {
            size += field.a();
        }
        return size;
    }

    public void a(s output) throws IOException {
        for (ab field : fields) {
            field.a(output);
        }
    }
}
