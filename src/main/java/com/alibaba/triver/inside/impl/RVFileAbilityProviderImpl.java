/*
 * Keeps a two-way mapping between local file ids and file paths in one private SharedPreferences
 * file, reached through the application context from RVEnvironmentService. saveIdWithPath stores
 * id to path, queryPathByLocalId reads that entry back, and queryLocalIdByPath finds an id from a
 * path by scanning every stored entry. Exceptions are logged and turned into false or an empty
 * string rather than thrown. Folder permission is granted unconditionally, and the user id comes
 * from the IUserInfoExtension point.
 */
package com.alibaba.triver.inside.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;

import java.util.Map;
import java.util.Set;

public class RVFileAbilityProviderImpl implements RVFileAbilityProxy {

    @Override
    public boolean saveIdWithPath(String id, String path) {
        try {
            Context sAppContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            SharedPreferences sp = getPreferences(sAppContext);
            if (sp != null) {
                // commit writes synchronously and its boolean result is ignored, so true only
                // means the preferences file was available.
                sp.edit().putString(id, path).commit();
                return true;
            }
        } catch (Exception e) {
            Log.e("RVFileAbility", "savePathAndLocalId exception:", e);
        }
        return false;
    }


    @Override
    public String queryPathByLocalId(String localId) {
        try {
            Context sAppContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            SharedPreferences sp = getPreferences(sAppContext);
            if (sp != null) {
                // An id that was never saved yields the empty string, the same value returned on
                // failure.
                return sp.getString(localId, "");
            }
        } catch (Exception e) {
            Log.e("RVFileAbility", "queryPathByLocalId exception:", e);
        }
        return "";
    }

    @Override
    public String queryLocalIdByPath(String path) {
        try {
            Context sAppContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            Map sp = getPreferences(sAppContext).getAll();
            if (sp != null) {
                Set<String> keys = sp.keySet();
                // Reverse lookup is a linear scan over all entries; with several ids mapped to one
                // path, whichever key the map yields first wins.
                for (String key : keys) {
                    String value = (String) sp.get(key);
                    if (value.equals(path))
                        return key;
                }
            }

        } catch (Exception e) {
            Log.e("RVFileAbility", "queryLocalIdByPath exception:", e);
        }
        return "";
    }

    @Override
    public boolean hasFolderPermission(String folderId) {
        // No check is made: every folder id is reported as permitted.
        return true;
    }

    @Override
    public String getUserId() {
        // A new extension instance is created on each call rather than cached.
        IUserInfoExtension proxy= ExtensionPoint.as(IUserInfoExtension.class).create();
        return proxy.getUserId();
    }

    @Nullable
    private SharedPreferences getPreferences(Context context) {
        if (context != null) {
            // All three lookups must use this same file name, or saved mappings would not be
            // found.
            return context.getSharedPreferences("triver_local_storage_RVFileAbility", Context.MODE_PRIVATE);
        }
        return null;
    }
}
