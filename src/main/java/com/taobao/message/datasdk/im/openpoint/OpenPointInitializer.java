/*
 * Entry point taking an identifier and type; initialize has an empty body, so calling it does
 * nothing.
 */
package com.taobao.message.datasdk.im.openpoint;

public class OpenPointInitializer {
    public static void initialize(String identifier,String type){
    }
}
