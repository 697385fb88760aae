/*
 * Stores one Java-serialized object in a file as AES-encrypted bytes and reads it back. saveObject
 * serializes the object into memory, encrypts the whole byte array with Aes.encrypt and writes it
 * out. loadObject reads the whole file into memory, decrypts it and deserializes it. Both methods
 * print any exception and rethrow it unchanged.
 */
package org.chromium.android_webview;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.chromium.base.aes.Aes;

public final class EncryptedObjectStore {
    /**
     * Both methods pass this single key to Aes, so a file can be loaded only with the key it was
     * saved with.
     */
    private static final String KEY = "REPLACE_WITH_AES_KEY";

    // Serializes the object, encrypts it and writes it to the file.
    public static void saveObject(File file, Object object) throws Exception {
        // Opening the stream creates or truncates the file first, so a failure in serialization or
        // encryption leaves an empty file.
        FileOutputStream fout = new FileOutputStream(file);
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(object);
            byte[] serializeData = bo.toByteArray();
            byte[] encryptedData = Aes.encrypt(serializeData, KEY);
            fout.write(encryptedData);
            fout.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            fout.close();
        }
    }

    // Reads and decrypts the file and deserializes its object; null if there is no such file.
    public static Object loadObject(File file) throws Exception {
        boolean bl = file.isFile();
        ObjectInputStream s = null;
        if (!bl) {
            return null;
        }
        // The buffer is presized to the file length, so the read loop normally does not need to
        // grow it.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[16384];
            while (true) {
                // Reads in 16384-byte chunks until read returns -1 at end of file.
                int len = in.read(buf, 0, 16384);
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
            byte[] encryptedData = out.toByteArray();
            byte[] decryptedData = Aes.decrypt(encryptedData, KEY);
            ByteArrayInputStream i = new ByteArrayInputStream(decryptedData);
            s = new ObjectInputStream(i);
            Object object = s.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // s stays null if reading or decryption threw, so only a stream that was actually
            // created is closed.
            if (s != null) {
                s.close();
            }
            out.close();
        }
    }
}
