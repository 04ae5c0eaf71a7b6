/*
 * Part of the stand-in for the bundled message library (see r): the exception for invalid or
 * truncated input.
 */
package com.google.android.gms.b;

import java.io.IOException;

public class y extends IOException {
    public y(String message) {
        super(message);
    }
}
