/*
 * Adds storage in ag for fields that this class does not parse itself. a(r, int) consumes one
 * tagged field from the input and files its raw bytes under a key computed from the tag. a() and
 * a(s) walk the same ag entries in index order, so both cover exactly the fields stored here.
 * Cloning goes c() → super.d(), so it reaches z's copy and not this class's own d().
 */
package com.google.android.gms.b;

import java.io.IOException;

public abstract class t<M extends t<M>> extends z {
    /**
     * Stays null until a(r, int) stores the first field. Every reader checks for null, and a()
     * gives 0 in that case.
     */
    protected v ag;

    protected int a() {
        int size = 0;
        if (this.ag == null) {
            return size;
        }
        for (int i = 0; i < this.ag.a(); i++) {
            size += this.ag.b(i).a();
        }
        return size;
    }

    public void a(s output) throws IOException {
        if (this.ag != null) {
            for (int i = 0; i < this.ag.a(); i++) {
                this.ag.b(i).a(output);
            }
        }
    }

    protected final boolean a(r input, int tag) throws IOException {
        // The start position is taken before input.b(tag) runs, so the recorded bytes span from
        // here to wherever the input stands afterwards.
        int startPos = input.p();
        if (!input.b(tag)) {
            return false;
        }
        int fieldNumber = ac.b(tag);
        ab unknownField = new ab(tag, input.a(startPos, input.p() - startPos));
        w fieldData = null;
        // A fresh ag holds nothing, so the lookup is skipped on first use. Repeated fields with
        // one key all go into the same w.
        if (this.ag == null) {
            this.ag = new v();
        } else {
            fieldData = this.ag.a(fieldNumber);
        }
        if (fieldData == null) {
            fieldData = new w();
            this.ag.a(fieldNumber, fieldData);
        }
        fieldData.a(unknownField);
        return true;
    }

    public M c() throws CloneNotSupportedException {
        // super.d() reaches z.d() and its Object clone. This class's d() would call clone() and
        // loop back here.
        t copy = (t) super.d();
        x.a(this, copy);
        return (M) copy;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return c();
    }

    @Override
    public z d() throws CloneNotSupportedException {
        return (t) clone();
    }
}
