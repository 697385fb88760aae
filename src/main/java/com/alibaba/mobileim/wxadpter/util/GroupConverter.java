/*
 * Declares an empty class with no members.
 */
package com.alibaba.mobileim.wxadpter.util;

public class GroupConverter {

}
