/*
 * Holds an app's granted permissions: one map takes each scope to its licenses keyed by name, and
 * another keeps Scope entries in insertion order.
 */
package com.taobao.windmill.bundle.wopc.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LicenseList implements Serializable{
    // map类型 scope --> licenses    每个scope下的licenses
    private Map<String, Map<String, License>> licenses = new HashMap<>();
    private Map<String, Scope> scopes = new LinkedHashMap<>();// 保证scopes顺序
    public String appKey;
    
    /**
     * Replaces any licenses already stored for the same scope rather than merging them.
     */
    public void addLicense(String scope, Map<String, License> license){
        licenses.put(scope, license);
    }

    public void addScope(String scopeStr, Scope scope){
        scopes.put(scopeStr, scope);
    }
    
    /**
     * Returns false for an empty license name or an unknown scope; otherwise it asks that scope's
     * license map.
     */
    public boolean containsLicense(String scope, String license){
        if(TextUtils.isEmpty(license)){
            return false;
        }
        if(licenses.containsKey(scope)){
            return licenses.get(scope).containsKey(license);
        }
        return false;
    }

    public boolean containsScope(String scope){
        if(TextUtils.isEmpty(scope)){
            return false;
        }
        return scopes.containsKey(scope);
    }
    
    /**
     * Only the license map is checked, so a list that holds scopes but no licenses still counts as
     * empty.
     */
    public boolean isEmpty(){
        return licenses.isEmpty();
    }
    
    public License getLicense(String scope, String license){
        if(licenses.containsKey(scope)){
            return licenses.get(scope).get(license);
        }
        return null;
    }

    public Scope getScope(String scope){
        return scopes.get(scope);
    }

    public Collection<Scope> getScopes(){
        return scopes.values();
    }
}
