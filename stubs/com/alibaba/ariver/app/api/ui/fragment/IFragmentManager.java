// Stand-in for the Ariver contract of what shows an app's pages as fragments in its screen.
package com.alibaba.ariver.app.api.ui.fragment;

public interface IFragmentManager {
}
