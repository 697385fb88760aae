/*
 * Extension that forwards algorithm results from the host's AlgorithmOutputLink to an optional
 * AlogrithmCallback.
 */
package com.taobao.taopai.stage;

import android.support.annotation.UiThread;

import com.taobao.taopai.mediafw.AlgorithmOutputLink;

public class AlgorithOutputExtension extends AbstractExtension {
    public interface AlogrithmCallback {
        @UiThread
        void calculatored(int category, Object result);
    }

    /**
     * Package-private; the link reads it into a local once per event, so a null assignment between
     * the check and the call cannot cause a NullPointerException.
     */
    AlogrithmCallback callback;

    private final AlgorithmOutputLink outputLink = new AlgorithmOutputLink() {
        @Override
        public void calculatored(int category, Object result) {
            final AlogrithmCallback cb = callback;
            if (null != cb) {
                cb.calculatored(category, result);
            }
        }
    };

    /**
     * Registers the link on the host at construction; the callback can be set at any later time.
     */
    public AlgorithOutputExtension(ExtensionHost host) {
        host.setAlgorithmOutputLink(this.outputLink);
    }
}
