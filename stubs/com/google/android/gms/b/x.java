/*
 * Part of the stand-in for the bundled message library (see r): copies a message's kept fields to
 * its clone, so that the two do not share them.
 */
package com.google.android.gms.b;

public final class x {
    public static void a(t from, t to) {
        if (from.ag == null) {
            return;
        }
        v copy = new v();
        for (int i = 0; i < from.ag.a(); i++) {
            w fields = new w();
            fields.fields.addAll(from.ag.b(i).fields);
            copy.a(from.ag.numbers.get(i), fields);
        }
        to.ag = copy;
    }
}
