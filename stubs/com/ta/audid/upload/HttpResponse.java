// Stand-in for the UTDID upload client's server answer: body bytes and the server's signature; no utdid server or its key is in this build, so no signature verifies.
package com.ta.audid.upload;

public class HttpResponse {
    public byte[] body;
    public String sign;

    public static boolean checkSign(String body, String sign) {
        return false;
    }
}
