/*
 * Posts one log group to a log store. postLog first checks that the key id and secret are both
 * present, then calls send up to maxErrorRetry + 1 times. send serializes the group to JSON and
 * builds a signing string from the method, the body MD5, the content type, the date, the x-log
 * headers and the resource path. It sends those same values as request headers, and the
 * Authorization header carries the key id and the HMAC-SHA1 signature. The configuration supplies
 * the timeouts and the retry count.
 */
package com.taobao.taobao.message.monitor.upload.sls;

import android.content.Context;
import android.util.Base64;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.taobao.message.monitor.upload.sls.core.auth.PlainTextAKSKCredentialProvider;
import com.taobao.taobao.message.monitor.upload.sls.request.PostLogRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client of the log service: posts a request's log group (JSON) to its project's log store over
 * HTTPS, signed with the access key. Without an access key nothing is sent.
 */
public class LOGClient {

    private static final String TAG = "LOGClient";

    private final String endpoint;
    private final PlainTextAKSKCredentialProvider credentialProvider;
    private final ClientConfiguration configuration;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider, ClientConfiguration configuration) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        // A null configuration falls back to the defaults: 15 s connect and read timeouts and 2
        // retries.
        this.configuration = configuration == null ? ClientConfiguration.defaultConfiguration() : configuration;
    }

    /**
     * Sends the request and waits for the answer, retrying up to the configured count.
     *
     * @return whether the service took the logs
     */
    public boolean postLog(PostLogRequest request) {
        // This check runs before any network use, so a missing key id or secret returns false at
        // once, with no retries.
        if (credentialProvider == null || isEmpty(credentialProvider.getAccessKeyId()) || isEmpty(credentialProvider.getAccessKeySecret())) {
            MessageLog.e(TAG, "no access key, logs not sent to " + request.logStoreName);
            return false;
        }
        // retry runs from 0 to maxErrorRetry inclusive, so the default of 2 allows at most three
        // attempts.
        for (int retry = 0; retry <= configuration.maxErrorRetry; retry++) {
            try {
                int code = send(request);
                // Any 2xx status counts as accepted. For example, 204 / 100 == 2.
                if (code / 100 == 2) {
                    return true;
                }
                MessageLog.e(TAG, "postLog " + request.logStoreName + " answered " + code);
                // A non-2xx status below 500, such as 400 or 403, ends the loop at once with
                // false. 5xx statuses and thrown errors go on to the next attempt.
                if (code < 500) {
                    return false;
                }
            } catch (IOException | RuntimeException e) {
                // Reached for I/O errors and for runtime errors, including the
                // IllegalStateException that sign or md5Hex throw. The attempt is logged and the
                // loop continues.
                MessageLog.e(TAG, "postLog " + request.logStoreName + " failed " + e);
            }
        }
        return false;
    }

    private int send(PostLogRequest request) throws IOException {
        // The body is the group's JSON in UTF-8. Its byte length, not its character count, goes
        // into x-log-bodyrawsize.
        byte[] body = request.logGroup.logGroupToJsonString().getBytes(StandardCharsets.UTF_8);
        String resource = "/logstores/" + request.logStoreName + "/shards/lb";
        // GMT and the US locale make the day and month names English whatever the device settings.
        // One date string is both signed and sent as the Date header, so the two always match.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String md5 = md5Hex(body);
        // These lines must carry the same values as the x-log headers set on the connection below,
        // because the signature covers them.
        String logHeaders = "x-log-apiversion:0.6.0\nx-log-bodyrawsize:" + body.length + "\nx-log-signaturemethod:hmac-sha1";
        String toSign = "POST\n" + md5 + "\n" + request.logContentType + "\n" + date + "\n" + logHeaders + "\n" + resource;
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + request.project + "." + endpoint + resource).openConnection();
        try {
            connection.setConnectTimeout(configuration.connectionTimeout);
            connection.setReadTimeout(configuration.socketTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.logContentType);
            connection.setRequestProperty("Content-MD5", md5);
            connection.setRequestProperty("Date", date);
            connection.setRequestProperty("x-log-apiversion", "0.6.0");
            connection.setRequestProperty("x-log-bodyrawsize", String.valueOf(body.length));
            connection.setRequestProperty("x-log-signaturemethod", "hmac-sha1");
            connection.setRequestProperty("Authorization", "LOG " + credentialProvider.getAccessKeyId() + ":" + sign(toSign));
            // try-with-resources closes the output stream before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // This blocks until the status arrives, bounded by the read timeout.
            return connection.getResponseCode();
        } finally {
            // disconnect runs on every path, including exceptions from writing or reading.
            connection.disconnect();
        }
    }

    /**
     * Returns the Base64 HMAC-SHA1 of text, keyed with the UTF-8 bytes of the secret. NO_WRAP
     * keeps the result on one line so it fits in a single header value.
     */
    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentialProvider.getAccessKeySecret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Algorithm or key errors are rethrown unchecked, and postLog counts them as a failed
            // attempt.
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Each digest byte becomes two uppercase hex digits, so the result is always 32
                // characters. The zero pad keeps a leading zero: byte 0x0A gives 0A, not A.
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
