// Stand-in for the Ariver model of an app's app.json: the paths of its pages, the first being the home page.
package com.alibaba.ariver.app.api.model;

import java.util.List;

public class AppConfigModel {

    private List<String> pages;

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }
}
