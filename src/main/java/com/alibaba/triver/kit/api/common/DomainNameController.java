package com.alibaba.triver.kit.api.common;

import com.alibaba.ariver.app.api.App;

/**
 * Checks a url against the domains a mini-app may reach: the official list and the app's
 * permission model, both served with the app's configuration; this build receives neither, so
 * no url is in them.
 */
public class DomainNameController {

    public static boolean urlBothInOfficialDomainListAndPermissionModelList(String url, App app) {
        return false;
    }
}
