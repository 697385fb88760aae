// Stand-in for the tao-password SDK's password request result (obfuscated name a): the request carries no fields that the callers read.
package com.taobao.taopassword.listener;

public class a_2 {
}
