/*
 * Holds the name string for the message database.
 */
package com.taobao.message.datasdk.orm.constant;

public class DBConstants {

    public static final String DATABASE_NAME = "MessageDB";



}
