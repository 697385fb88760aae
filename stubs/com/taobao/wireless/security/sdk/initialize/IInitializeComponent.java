// Stand-in for the security guard SDK's initialize component contract: the stand-in manager has none, as it loads no native guard.
package com.taobao.wireless.security.sdk.initialize;

public interface IInitializeComponent {
}
