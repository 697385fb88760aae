// Stand-in for the sign-in SDK (com.ali.user): a page of the account center to open: its url.
package com.ali.user.mobile.model;

/**
 * A page of the account center to open: its url.
 */
public class UrlParam {
    public String url;
}
