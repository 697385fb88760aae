// Stand-in for the user-tracking SDK: request signing.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
