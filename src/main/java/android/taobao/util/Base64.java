package android.taobao.util;

/**
 * Base64 of the taobao utilities: decodes standard Base64 text, ignoring line breaks and spaces.
 */
public class Base64 {

    public static byte[] decodeBase64(byte[] base64Data) {
        return android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT);
    }
}
