/*
 * Writes an object with Java serialization and encodes the bytes as single-line Base64;
 * deserialize reverses both steps. Null turns into an empty string, and null or empty text turns
 * back into null, so a missing value round-trips.
 */
package com.dradaren.smallshigerente.herramientas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into a Base64 string and back, to keep it in the preferences.
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        // Closing flushes the object stream, so all bytes are in the buffer before they are
        // encoded.
        out.close();
        return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
    }

    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                    android.util.Base64.decode(str, android.util.Base64.NO_WRAP)));
            return in.readObject();
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
