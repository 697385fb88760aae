/*
 * Holds the storage key shared by the Agoo bind callbacks.
 */
package com.daldafen.lite.module.push.push.api;

public class PushService {
    static String bindAgooKey = "UnBind";
}
