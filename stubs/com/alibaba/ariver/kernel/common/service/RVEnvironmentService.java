// Stand-in for the Ariver environment service contract: the host application's context, as the host registers it with RVProxy.
package com.alibaba.ariver.kernel.common.service;

import android.app.Application;

public interface RVEnvironmentService {

    Application getApplicationContext();
}
