// Stand-in for the Ariver extension contract: what the host tells each extension it creates and drops.
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {

    void onInitialized();

    void onFinalized();
}
