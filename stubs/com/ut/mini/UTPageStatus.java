// Stand-in for the user-tracking SDK's page kinds.
package com.ut.mini;

public enum UTPageStatus {
    UT_H5_IN_WebView
}
