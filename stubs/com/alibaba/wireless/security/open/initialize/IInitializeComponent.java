// Stand-in for the security guard SDK's (open API) initialize component contract: the stand-in manager has none, as it loads no native guard.
package com.alibaba.wireless.security.open.initialize;

public interface IInitializeComponent {
}
