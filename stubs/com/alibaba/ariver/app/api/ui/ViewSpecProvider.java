// Stand-in for the Ariver contract that gives the sizes of an app screen's bars.
package com.alibaba.ariver.app.api.ui;

public interface ViewSpecProvider {
}
