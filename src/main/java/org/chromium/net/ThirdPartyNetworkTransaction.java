/*
 * Runs a native-requested HTTP transaction through a pluggable TransactionFactory and sends the
 * results back to native code. Native code creates a transaction with its pointer, adds headers,
 * upload data and upload files, then calls start. start hands all of it to the factory and clears
 * the added state. The factory reports status, headers, body data, completion, errors and SSL
 * errors through the listener methods, and each forwards to native only while the pointer is
 * nonzero. cancel zeroes the pointer under the same lock those methods hold, so no native call
 * starts after a cancel.
 */
package org.chromium.net;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("net::uc")
public class ThirdPartyNetworkTransaction implements TransactionFactory.TransactionListener {
    /**
     * Zero once cancelled; every listener method reads it under lock before calling native code.
     */
    private long nativePointer = 0;
    private String url;
    /**
     * Guards nativePointer and request, so cancel waits for a callback already calling native code
     * and every later callback sees zero.
     */
    private final Object lock = new Object();
    /**
     * Set by start; null when the factory refused the request or start has not run.
     */
    private TransactionFactory.RequestHandle request;
    /**
     * Filled by the add methods before start, null until first use, and set back to null by start.
     */
    private HashMap<String, String> requestHeaders;
    private HashMap<String, String> uploadFiles;
    private HashMap<String, byte[]> uploadData;
    /**
     * Sum of the length arguments to addUploadData and addUploadFile; start resets it to 0.
     */
    private long uploadSize;
    private Thread thread;
    private static ThirdNetworkClassifier mNetworkClassifier;
    /**
     * Shared by all transactions; start calls startRequest on it, so it must be set before any
     * start.
     */
    private static TransactionFactory transactionFactory;

    /**
     * Stores the factory for every later transaction, then runs the native static init.
     */
    public static void setTransactionFactory(TransactionFactory factory) {
        transactionFactory = factory;
        nativeInit();
    }

    private ThirdPartyNetworkTransaction(long nativePtr) {
        this.nativePointer = nativePtr;
        this.thread = Thread.currentThread();
    }

    @CalledByNative
    public static ThirdPartyNetworkTransaction create(long nativePtr) {
        return new ThirdPartyNetworkTransaction(nativePtr);
    }

    /**
     * Any nonzero class chooses the third network; setNetworkClassifier must have been called
     * first.
     */
    @CalledByNative
    public static boolean willChooseThirdNetwork(String url) {
        return mNetworkClassifier.classify(url) != 0;
    }

    @CalledByNative
    public void addHeader(String key, String value) {
        if (this.requestHeaders == null) {
            this.requestHeaders = new HashMap<>();
        }
        // A repeated key replaces the earlier value.
        this.requestHeaders.put(key, value);
    }

    @CalledByNative
    public void addUploadData(String key, byte[] data, long length) {
        if (this.uploadData == null) {
            this.uploadData = new HashMap<>();
        }
        // A repeated key replaces the earlier data, but uploadSize still adds both lengths, e.g.
        // two 10-byte parts under one key give 20.
        this.uploadData.put(key, data);
        this.uploadSize += length;
    }

    @CalledByNative
    public void addUploadFile(String key, String fileName, long length) {
        if (this.uploadFiles == null) {
            this.uploadFiles = new HashMap<>();
        }
        // As with upload data, a repeated key keeps only the last file name while both lengths are
        // counted.
        this.uploadFiles.put(key, fileName);
        this.uploadSize += length;
    }

    @CalledByNative
    public void cancel() {
        // Any callback that is running finishes first; afterwards the zero pointer stops further
        // native calls. request is null if cancel comes before start or start failed.
        synchronized (this.lock) {
            this.nativePointer = 0;
            if (this.request != null) {
                this.request.cancel();
            }
        }
    }

    @CalledByNative
    public boolean start(String requestUrl, String method, int loadFlags) {
        boolean started;
        // The factory always gets maps, never null; headers get a fresh empty map when none were
        // added.
        if (this.uploadFiles == null) {
            this.uploadFiles = new HashMap<>();
        }
        if (this.uploadData == null) {
            this.uploadData = new HashMap<>();
        }
        TransactionFactory factory = transactionFactory;
        HashMap<String, String> headers = this.requestHeaders;
        this.request = factory.startRequest(this, requestUrl, method, headers == null ? new HashMap<>() : headers, this.uploadFiles, this.uploadData, this.uploadSize, loadFlags);
        // A null handle from the factory means the request did not start.
        if (this.request != null) {
            started = true;
        } else {
            started = false;
        }
        // The added state is cleared whether or not the factory accepted the request, so the next
        // start begins empty.
        this.requestHeaders = null;
        this.uploadFiles = null;
        this.uploadData = null;
        this.uploadSize = 0;
        // Strip the fragment part from the stored URL.
        if (requestUrl != null) {
            // 35 is the character code of '#', so the stored URL stops before the first '#', e.g.
            // a/b#c is kept as a/b.
            int index = requestUrl.indexOf(35);
            if (index != -1) {
                requestUrl = requestUrl.substring(0, index);
            }
        }
        this.url = requestUrl;
        return started;
    }

    public static void setNetworkClassifier(ThirdNetworkClassifier networkClassifier) {
        mNetworkClassifier = networkClassifier;
    }

    private native boolean nativeHandleSslErrorRequest(long nativePtr, byte[] certData, int certLength, int primaryError, String url);

    private static native void nativeInit();

    private native void nativeReceivedData(long nativePtr, byte[] data, int length);

    private native void nativeReceivedDataComplete(long nativePtr);

    private native void nativeReceivedError(long nativePtr, int errorCode, boolean receivedData);

    private native void nativeReceivedHeader(long nativePtr, String name, String value);

    private native void nativeReceivedHeaderComplete(long nativePtr);

    private native void nativeReceivedStatus(long nativePtr, int protocolMajor, int protocolMinor, int statusCode, String reasonPhrase);

    @Override // org.chromium.net.TransactionFactory.TransactionListener
    public final void onStatus(final int protocolMajor, final int protocolMinor, final int statusCode, final String reasonPhrase) {
        synchronized (this.lock) {
            // A status of 0 goes to native as 200, and a null or empty reason as unknown, e.g. (1,
            // 1, 0, null) arrives as (1, 1, 200, "unknown").
            final int updateStatusCode = statusCode == 0 ? 200 : statusCode;
            final String updateReasonPhrase = (reasonPhrase == null || reasonPhrase.isEmpty()) ? "unknown" : reasonPhrase;
            if (this.nativePointer != 0) {
                nativeReceivedStatus(this.nativePointer, protocolMajor, protocolMinor, updateStatusCode, updateReasonPhrase);
            }
        }
    }

    @Override // org.chromium.net.TransactionFactory.TransactionListener
    public final void onHeaders(final Map<String, List<String>> headers) {
        synchronized (this.lock) {
            if (this.nativePointer != 0) {
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    String value = "";
                    for (int j = 0; j < header.getValue().size(); j++) {
                        value = value + header.getValue().get(j);
                        value = value + "|";
                    }
                    List<String> list = header.getValue();
                    // In compression mode 1, headers whose first value is gzip are not forwarded.
                    if (transactionFactory.getCompressionMode() != 1 || !list.get(0).equalsIgnoreCase("gzip")) {
                        // Each value becomes its own native call with the same header name, e.g.
                        // two values under one name make two calls.
                        for (String headerValue : list) {
                            nativeReceivedHeader(this.nativePointer, header.getKey(), headerValue);
                        }
                    }
                }
                // Completion is reported once after all headers, even for an empty map.
                nativeReceivedHeaderComplete(this.nativePointer);
            }
        }
    }

    @Override // org.chromium.net.TransactionFactory.TransactionListener
    public final void onData(final byte[] data, final int bytesRead) {
        synchronized (this.lock) {
            // Zero-length reads are dropped, so native code only gets chunks that hold data.
            if (bytesRead != 0) {
                if (this.nativePointer != 0) {
                    nativeReceivedData(this.nativePointer, data, bytesRead);
                }
            }
        }
    }

    @Override // org.chromium.net.TransactionFactory.TransactionListener
    public final void onDataComplete() {
        synchronized (this.lock) {
            if (this.nativePointer != 0) {
                nativeReceivedDataComplete(this.nativePointer);
            }
        }
    }

    @Override // org.chromium.net.TransactionFactory.TransactionListener
    public final void onError(final int errorCode, final boolean receivedData) {
        synchronized (this.lock) {
            if (this.nativePointer != 0) {
                nativeReceivedError(this.nativePointer, errorCode, receivedData);
            }
        }
    }

    @Override // org.chromium.net.TransactionFactory.TransactionListener
    public final boolean handleSslError(SslError error) {
        try {
            SslCertificate certificate = error.getCertificate();
            // The X509 certificate is read by reflection from SslCertificate's private
            // mX509Certificate field; if that fails, the catch below returns false.
            Field field = certificate.getClass().getDeclaredField("mX509Certificate");
            field.setAccessible(true);
            X509Certificate cert = (X509Certificate) field.get(certificate);
            synchronized (this.lock) {
                // A cancelled transaction returns false without asking native code.
                if (this.nativePointer == 0) {
                    return false;
                }
                // The DER encoding from getEncoded goes to native with its length, along with the
                // primary error and the URL.
                return nativeHandleSslErrorRequest(this.nativePointer, cert.getEncoded(), cert.getEncoded().length, error.getPrimaryError(), error.getUrl());
            }
        } catch (Exception e) {
            // Any exception in this method, the reflection included, makes it return false.
            new StringBuilder("sdk exception=").append(e);
            return false;
        }
    }
}
