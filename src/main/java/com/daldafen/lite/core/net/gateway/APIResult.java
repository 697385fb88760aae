/*
 * Result type of a gateway call; Status names its three outcomes.
 */
package com.daldafen.lite.core.net.gateway;

public class APIResult<T> {

    public enum Status {
        OK, BIZ_ERROR, EXCEPTION;
    }

}
