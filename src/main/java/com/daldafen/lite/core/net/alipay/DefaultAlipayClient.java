/*
 * Runs each gateway call as one blocking round trip. execute builds a key-sorted parameter map,
 * sign signs it, and post sends it as a form and returns the answer text. execute then parses the
 * matching section into the request's response class. The fields are final and each call uses only
 * locals, so calls share no mutable state, and every failure surfaces as AlipayApiException.
 */
package com.daldafen.lite.core.net.alipay;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 开放平台网关客户端：公共参数与业务参数按键排序后用应用私钥签名(RSA2)，以表单POST到网关，
 * 应答中"接口名_response"一项解析为请求的应答类
 */
public class DefaultAlipayClient implements AlipayClient {
    private final String serverUrl;
    private final String appId;
    private final String privateKey;
    private final String format;
    private final String charset;
    private final String alipayPublicKey;
    /**
     * RSA2 selects SHA256WithRSA, and any other value, null included, selects SHA1WithRSA.
     */
    private final String signType;

    public DefaultAlipayClient(String serverUrl, String appId, String privateKey, String format, String charset, String alipayPublicKey, String signType) {
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.privateKey = privateKey;
        this.format = format;
        this.charset = charset;
        this.alipayPublicKey = alipayPublicKey;
        this.signType = signType;
    }

    @Override
    public <T extends AlipayResponse> T execute(AlipayRequest<T> request) throws AlipayApiException {
        // A TreeMap keeps the keys in ascending order, and both the signed string and the posted
        // form follow that order.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("method", request.getApiMethodName());
        params.put("format", format);
        params.put("charset", charset);
        params.put("sign_type", signType);
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", request.getApiVersion() == null ? "1.0" : request.getApiVersion());
        if (request.getTextParams() != null) {
            // Added after the common parameters, so a text parameter with the same key replaces
            // the common value.
            params.putAll(request.getTextParams());
        }
        // Drops every entry whose value is null, such as an unset format, so sign never writes the
        // text null and URLEncoder is never given null.
        params.values().removeAll(Collections.singleton(null));
        // Added only after signing, so the signature covers every other parameter but not itself.
        params.put("sign", sign(params));
        String answer = post(params);
        JSONObject root;
        try {
            // Text that is not JSON is reported with the whole raw answer in the message.
            root = JSON.parseObject(answer);
        } catch (RuntimeException e) {
            throw new AlipayApiException("unreadable answer: " + answer);
        }
        // For example, alipay.marketing.sharetoken.create is looked up as
        // alipay_marketing_sharetoken_create_response. A null root and a missing section both end
        // in the exception below.
        String key = request.getApiMethodName().replace('.', '_') + "_response";
        JSONObject body = root == null ? null : root.getJSONObject(key);
        if (body == null) {
            throw new AlipayApiException("no " + key + " in the answer");
        }
        // fastjson maps the section's fields first. The status fields are then set from their
        // snake_case keys, and body gets the full answer text.
        T response = body.toJavaObject(request.getResponseClass());
        response.setCode(body.getString("code"));
        response.setMsg(body.getString("msg"));
        response.setSubCode(body.getString("sub_code"));
        response.setSubMsg(body.getString("sub_msg"));
        response.setBody(answer);
        return response;
    }

    /**
     * Joins key=value pairs with & in map order, leaving values unencoded, so a map with app_id 1
     * and charset utf-8 gives app_id=1&charset=utf-8. The key is decoded from Base64 PKCS#8 on
     * every call, and the signature is returned as Base64 without line breaks.
     */
    private String sign(Map<String, String> params) throws AlipayApiException {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("RSA2".equals(signType) ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.toString().getBytes(charset));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new AlipayApiException("sign failed: " + e.getMessage());
        }
    }

    /**
     * URL-encodes each value in the configured charset and posts the form with 8-second connect
     * and read timeouts. It returns the whole reply decoded in the same charset.
     */
    private String post(Map<String, String> params) throws AlipayApiException {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), charset));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(charset));
            }
            // An HTTP error status makes getInputStream throw, which is reported as unreachable.
            // The finally block disconnects whether reading worked or not.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString(charset);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            throw new AlipayApiException("gateway not reachable: " + e.getMessage());
        }
    }
}
