// Stand-in for the Ariver remote controller contract: how a manifest's extensions marked Remote reach the main process; one process here, so it has no members.
package com.alibaba.ariver.kernel.api.remote;

public interface RemoteController {
}
