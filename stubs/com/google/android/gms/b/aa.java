/*
 * Part of the stand-in for the bundled message library (see r): prints a message's public fields,
 * one "name: value" line each.
 */
package com.google.android.gms.b;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class aa {
    public static String a(z message) {
        StringBuilder out = new StringBuilder();
        for (Field field : message.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                out.append(field.getName()).append(": ").append(field.get(message)).append('\n');
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }
}
