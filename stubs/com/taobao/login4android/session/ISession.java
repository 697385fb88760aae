// Stand-in for the sign-in SDK's session contract: the session Login sets up at init (its members are read through Login here).
package com.taobao.login4android.session;

public interface ISession {
}
