/*
 * Checks Counter against the message library: unknown fields survive a parse and rewrite, a clone
 * keeps its own copy of them, and malformed bytes fail with y instead of parsing.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import com.google.android.gms.b.Example.Counter;

import org.junit.Test;

/** The message library (shared/JOBS.md 13), through z's and t's own calls. */
public class MessageTest {

    // count = 150, field 2 = 7, field 3 = "hi", field 2 = 9
    private static final byte[] BYTES = {8, (byte) 150, 1, 16, 7, 26, 2, 'h', 'i', 16, 9};

    @Test
    public void roundTripKeepsUnknownFieldsAndSize() throws Exception {
        Counter counter = z.a(new Counter(), BYTES);

        assertEquals(150, counter.count);
        // BYTES holds 11 bytes, and rewriting them also gives 11, only with the second field-2
        // entry moved beside the first.
        assertEquals(BYTES.length, counter.f());
        assertEquals(BYTES.length, counter.e());
        // fields of one number are written together, in the order first read
        assertArrayEquals(new byte[]{8, (byte) 150, 1, 16, 7, 16, 9, 26, 2, 'h', 'i'}, z.a(counter));
        // Only count is printed; the kept fields 2 and 3 do not appear.
        assertEquals("count: 150\n", counter.toString());

        // With count at 0, field 1 is left out of the output, while the kept fields are written
        // unchanged.
        counter.count = 0;
        assertArrayEquals(new byte[]{16, 7, 16, 9, 26, 2, 'h', 'i'}, z.a(counter));
    }

    @Test
    public void cloneKeepsItsOwnUnknownFields() throws Exception {
        Counter original = z.a(new Counter(), new byte[]{8, 5, 16, 7});
        Counter copy = original.c();
        assertNotSame(original, copy);

        // Parsing more bytes into the original adds 16, 9 and 24, 1 to its kept fields; the copy's
        // output must stay the four bytes it had.
        z.a(original, new byte[]{16, 9, 24, 1});
        assertArrayEquals(new byte[]{8, 5, 16, 7}, z.a(copy));
        assertArrayEquals(new byte[]{8, 5, 16, 7, 16, 9, 24, 1}, z.a(original));
        assertArrayEquals(z.a(copy), z.a((Counter) copy.clone()));
    }

    @Test
    public void invalidInputFailsWithY() {
        byte[][] invalid = {
                {8, (byte) 150},            // varint cut short
                {26, 5, 'h', 'i'},          // length beyond the end
                {15, 1},                    // wire type 7
                {12},                       // end of a group never started
        };
        for (byte[] bytes : invalid) {
            try {
                z.a(new Counter(), bytes);
                fail("parsed " + java.util.Arrays.toString(bytes));
            } catch (y expected) {
            }
        }
    }
}
