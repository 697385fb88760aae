/*
 * Chooses an IHandler for a given network API description.
 */
package com.daldafen.lite.core.net.gateway.HandlerImpls;

import com.daldafen.lite.core.net.gateway.INetApi;

public interface IHandlerFactory {

    IHandler genApiHandler(INetApi netApi);

}
