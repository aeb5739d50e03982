/*
 * Subclass of u_2 whose method a acts on a reader. A reader of type h is handed to its o method.
 * Any other reader has its cached value i remapped: 13 to 9, 12 to 8 and 14 to 10. Any other value
 * throws IllegalStateException with a message built from four strings decoded at class load and
 * values read from the reader.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u_2;

final class JsonReaderAdapter extends u_2 {
    private static final String[] messages;

    static {
        // The four messages are decoded once when the class loads; the error text uses them in the
        // order 3, 0, 2, 1.
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        messages = decoded;
    }

    // Decodes an obfuscated string with a rotating XOR key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (length > i);
        return new String(chars).intern();
    }

    @Override
    public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        int i = reader.i;
        // A cached value of zero means none is held yet, so a.access$4100 supplies one before the
        // comparisons.
        if (i == 0) {
            i = a.access$4100(reader);
        }
        // For example, a cached 12 becomes 8, while a cached 7 falls through to the throw.
        if (i == 13) {
            reader.i = 9;
        } else if (i == 12) {
            reader.i = 8;
        } else if (i == 14) {
            reader.i = 10;
        } else {
            // The message interleaves the decoded strings with the results of reader.f(),
            // a.access$4200(reader), reader.u() and reader.q().
            throw new IllegalStateException(messages[3] + reader.f() + messages[0] + a.access$4200(reader) + messages[2] + reader.u() + messages[1] + reader.q());
        }
    }
}
