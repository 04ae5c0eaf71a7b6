/*
 * Part of the stand-in for the bundled message library (see r): the kept fields by field number,
 * in the order first read.
 */
package com.google.android.gms.b;

import java.util.ArrayList;
import java.util.List;

public final class v {
    final List<Integer> numbers = new ArrayList<Integer>();
    final List<w> data = new ArrayList<w>();

    public int a() {
        return data.size();
    }

    public w b(int index) {
        return data.get(index);
    }

    /** The fields of this number, or null. */
    public w a(int fieldNumber) {
        int index = numbers.indexOf(fieldNumber);
        return index < 0 ? null : data.get(index);
    }

    /**
     * Always appends, unlike javanano's FieldArray, which keeps numbers sorted and replaces a
     * repeated one.
     */
    public void a(int fieldNumber, w fields) {
        numbers.add(fieldNumber);
        data.add(fields);
    }
}
