/*
 * Base for message types that a subclass reads through b(r) and writes through a(s). Static
 * helpers run a whole byte array through either path. f() caches the value from a() in ah, and e()
 * reuses it unless ah is still -1. Exceptions of type y pass through unchanged, while any other
 * IOException becomes a RuntimeException.
 */
package com.google.android.gms.b;

import java.io.IOException;

public abstract class z {
    /**
     * -1 means no value has been computed yet. The field is volatile so that a value stored by f()
     * on one thread is seen by e() on another.
     */
    protected volatile int ah = -1;

    public static final <T extends z> T a(T msg, byte[] data) throws y {
        return b(msg, data, 0, data.length);
    }

    public static final void a(z msg, byte[] data, int offset, int length) {
        try {
            s output = s.a(data, offset, length);
            msg.a(output);
            output.b();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    public static final byte[] a(z msg) {
        // Uses f() rather than e(), so the buffer is not sized from a stale cached value.
        byte[] result = new byte[msg.f()];
        a(msg, result, 0, result.length);
        return result;
    }

    public static final <T extends z> T b(T msg, byte[] data, int off, int len) throws y {
        try {
            r input = r.a(data, off, len);
            msg.b(input);
            // Called with 0 once b(r) returns. A y thrown here is rethrown to the caller just like
            // one from b(r).
            input.a(0);
            return msg;
        } catch (y e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
        }
    }

    protected int a() {
        return 0;
    }

    public void a(s output) throws IOException {
    }

    public abstract z b(r input) throws IOException;

    public Object clone() throws CloneNotSupportedException {
        return d();
    }

    public z d() throws CloneNotSupportedException {
        return (z) super.clone();
    }

    /**
     * Computes the value only on the first call. After that, later changes to the message show up
     * only once f() runs again.
     */
    public int e() {
        if (this.ah < 0) {
            f();
        }
        return this.ah;
    }

    public int f() {
        int size = a();
        this.ah = size;
        return size;
    }

    public String toString() {
        return aa.a(this);
    }
}
