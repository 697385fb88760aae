// Stand-in for the Ariver engine contract: what runs a mini-app's code; pages reach native actions through its bridge.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.NativeBridge;

public interface RVEngine {

    NativeBridge getBridge();
}
