// Stand-in for the tao-password SDK's password request result: the request carries no fields that the callers read.
package com.taobao.taopassword.listener;

public class PasswordRequestResult {
}
