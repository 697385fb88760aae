/*
 * Queries the Atlas bundle listing for bundles that still need fetching, and reads the list of
 * high-priority bundle names. getAllBundles walks every listing entry and keeps the non-internal
 * ones not installed at their unique tag. getHighPriorityBundles merges a fixed array with a
 * comma-separated string from the default shared preferences. Both build new lists on each call
 * from the current listing and preferences.
 */
package com.taobao.update.lightapk.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.taobao.atlas.framework.Framework;
import android.text.TextUtils;

import com.taobao.update.framework.UpdateRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * bundle 的 info 信息管理
 *
 */
public class RemoteBundleQueryManager {
	/**
	 * Created eagerly when the class loads; the private constructor makes instance the only way to
	 * get it.
	 */
	private static RemoteBundleQueryManager sManager = new RemoteBundleQueryManager();
    /**
     * Empty, so the high-priority list comes only from the preference value.
     */
    public final String[] HIGH_PRIORITY_BUNDLES = new String[]{};
    /**
     * Preference key whose value is a comma-separated list of bundle names.
     */
    public final String HIGH_PRIORITY_BUNDLES_FORDOWNLOAD = "HIGH_PRIORITY_BUNDLES_FORDOWNLOAD";
    public final String TAG = "BundleInfoManager";



    private RemoteBundleQueryManager(){}
    public static RemoteBundleQueryManager instance(){
        return sManager;
    }


    /**
     * Internal bundles never count as missing; a non-internal one is missing when no installed
     * bundle matches both name and version string. The package must be in the listing, since
     * isInternal is called on its info without a null check.
     */
    private boolean isBundleNotExist(String pkgName, String versionName){
        BundleListing.BundleInfo info = AtlasBundleInfoManager.instance().getBundleInfo(pkgName);
        if(info.isInternal()){
            return false;
        }else{
            if(Framework.getInstalledBundle(pkgName,versionName)==null){
                return true;
            }
        }
        return false;
    }

    public List<String> getAllBundles(){
        BundleListing info =  AtlasBundleInfoManager.instance().getBundleInfo();
        List<String> bundleList = new ArrayList<String>();
        // A missing listing or bundle map gives an empty list rather than an error.
        if(info!=null && info.getBundles()!=null) {
            for (Map.Entry<String, BundleListing.BundleInfo> entry: info.getBundles().entrySet()) {
                BundleListing.BundleInfo bundle = entry.getValue();
                if(bundle !=null && bundle.getPkgName()!=null) {
                    // Passes the unique tag as the version, so a bundle installed under a
                    // different tag is reported as missing.
                    if (isBundleNotExist(bundle.getPkgName(), bundle.getUnique_tag())) {
                        bundleList.add(bundle.getPkgName());
                    }
                }
            }
        }
        return bundleList;
    }

    public List<String> getHighPriorityBundles(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(UpdateRuntime.getContext());
        String remoteBundles = sp.getString(HIGH_PRIORITY_BUNDLES_FORDOWNLOAD,"");
        List<String> listBundles = new ArrayList<String>();
        for(String localBundle : HIGH_PRIORITY_BUNDLES){
            listBundles.add(localBundle);
        }
        if(!TextUtils.isEmpty(remoteBundles)){
            // "a,b,c" gives [a, b, c]; names are neither trimmed nor de-duplicated, so "a, b"
            // yields "a" and " b".
            String[] remoteBundlesArr =remoteBundles.split(",");
            listBundles.addAll(Arrays.asList(remoteBundlesArr));
        }
        return listBundles;
    }
}
