// Stand-in for the Ariver app manager contract: finds a running mini-app by the token it was started with.
package com.alibaba.ariver.app.api;

public interface AppManager {

    App findAppByToken(long startToken);
}
