/*
 * Puts a message type with one int32 field, number 1, to use: main writes a Counter, parses bytes
 * carrying unknown fields 2 and 3, writes them back and compares, then clones the result and
 * writes the clone.
 */
package com.google.android.gms.b;

import java.io.IOException;
import java.util.Arrays;

/**
 * A caller of the message library: a message with one int field that keeps every other field.
 * Run it with: mvn -q test-compile exec:java -Dexec.mainClass=com.google.android.gms.b.Example -Dexec.classpathScope=test
 */
public class Example {

    public static class Counter extends t<Counter> implements Cloneable {
        public int count;

        @Override
        public Counter b(r input) throws IOException {
            while (true) {
                int tag = input.a();
                if (tag == 0) {
                    return this;
                } else if (tag == 8) {
                    count = input.c();
                } else if (!a(input, tag)) {
                    return this;
                }
            }
        }

        @Override
        protected int a() {
            // For count 150 this adds 3: one tag byte and two varint bytes, since 150 is over 127;
            // zero adds nothing, matching the skipped write below.
            return super.a() + (count != 0 ? s.b(1, count) : 0);
        }

        @Override
        public void a(s output) throws IOException {
            if (count != 0) {
                output.a(1, count);
            }
            super.a(output);
        }
    }

    public static void main(String[] args) throws Exception {
        Counter counter = new Counter();
        counter.count = 150;
        System.out.println("serialised: " + Arrays.toString(z.a(counter)));

        // count = 150, then field 2 = 7 and field 3 = "hi", which Counter does not know
        byte[] bytes = {8, (byte) 150, 1, 16, 7, 26, 2, 'h', 'i'};
        Counter parsed = z.a(new Counter(), bytes);
        System.out.print("parsed: " + parsed);
        System.out.println("written back unchanged: " + Arrays.equals(bytes, z.a(parsed)) + ", size " + parsed.f());
        Counter copy = parsed.c();
        System.out.print("clone: " + copy);
        System.out.println("clone written: " + Arrays.toString(z.a(copy)));
    }
}
