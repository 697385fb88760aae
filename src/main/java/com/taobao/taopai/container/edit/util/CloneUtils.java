/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array and reading it back.
 */
package com.taobao.taopai.container.edit.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CloneUtils {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T object) {
        T result = null;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bout);
            oos.writeObject(object);
            oos.close();

            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()));
            result = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
