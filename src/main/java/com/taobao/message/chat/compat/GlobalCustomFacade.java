/*
 * Keeps one shared registry of chat customizations: an optional replacement ChatLayer class and
 * eleven sets of extension names, each set tied to one kind of chat or list screen. Every add
 * method first hands the extension to ComponentExtensionManager and then records its name in its
 * own set. The matching getter returns that set, so later code can look up which named extensions
 * belong to a screen. Nothing is ever removed, so names gather for the life of the process.
 */
package com.taobao.message.chat.compat;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.kit.util.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class GlobalCustomFacade {

    /**
     * Returns the one instance built by the holder class; the JVM creates it on the first call,
     * not when GlobalCustomFacade itself loads.
     */
    public static GlobalCustomFacade getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private  static GlobalCustomFacade instance = new GlobalCustomFacade();
    }



    /**
     * Each set holds names only, while the extension objects themselves go to
     * ComponentExtensionManager; as a HashSet, a repeated name is stored once.
     */
    private Set<String> mCategoryFeatures = new HashSet<>();
    private Set<String> mCategoryMainFeatures = new HashSet<>();
    private Set<String> mMultiFeatures = new HashSet<>();
    private Set<String> mCCSingleFeatures = new HashSet<>();
    private Set<String> mGroupFeatures = new HashSet<>();
    private Set<String> mBCFeatures = new HashSet<>();
    private Set<String> mDTalkFeatures = new HashSet<>();
    private Set<String> mImbaFeatures = new HashSet<>();
    private Set<String> mServiceFeatures = new HashSet<>();
    private Set<String> mNoticeFeatures = new HashSet<>();
    private Set<String> mContentFeatures = new HashSet<>();

    /**
     * Stays null until replaceChatLayer gets a non-null class.
     */
    private Class<? extends ChatLayer> mNewChatLayer;

    /**
     * A null argument is ignored, so once set the class can be replaced but never cleared back to
     * null.
     */
    public void replaceChatLayer(Class<? extends ChatLayer> layer){
        if (layer != null){
            mNewChatLayer = layer;
        }
    }

    public Class<? extends ChatLayer> getChatLayerClazz(){
        return mNewChatLayer;
    }

    /**
     * An extension that is null or has an empty name is dropped silently, since the name is the
     * key recorded here; a repeated name leaves the set unchanged, but the extension is still
     * passed to the manager again.
     */
    public void addCategoryExtension(ComponentExtension extension){
        if (extension != null && !TextUtils.isEmpty(extension.getName())){
            ComponentExtensionManager.instance().addExtension(extension);
            mCategoryFeatures.add(extension.getName());
        }
    }

    public void addCategoryMainExtension(ComponentExtension extension){
        if (extension != null && !TextUtils.isEmpty(extension.getName())){
            ComponentExtensionManager.instance().addExtension(extension);
            mCategoryMainFeatures.add(extension.getName());
        }
    }

    /**
     * The name lands in mMultiFeatures, which getChatExtensions returns.
     */
    public void addChatExtension(ChatBizFeature feature){
        if (feature != null && !TextUtils.isEmpty(feature.getName())){
            ComponentExtensionManager.instance().addExtension(feature);
            mMultiFeatures.add(feature.getName());
        }
    }

    public void addCCSingleChatExtension(ChatBizFeature feature){
        if (feature != null && !TextUtils.isEmpty(feature.getName())){
            ComponentExtensionManager.instance().addExtension(feature);
            mCCSingleFeatures.add(feature.getName());
        }
    }

    /**
     * Recorded in mGroupFeatures, which is read back through getCCGroupChatExtensions.
     */
    public void addGroupChatExtension(ChatBizFeature feature){
        if (feature != null && !TextUtils.isEmpty(feature.getName())){
            ComponentExtensionManager.instance().addExtension(feature);
            mGroupFeatures.add(feature.getName());
        }
    }

    public void addBCChatExtension(ChatBizFeature feature){
        if (feature != null && !TextUtils.isEmpty(feature.getName())){
            ComponentExtensionManager.instance().addExtension(feature);
            mBCFeatures.add(feature.getName());
        }
    }

    public void addDTalkChatExtension(ChatBizFeature feature){
        if (feature != null && !TextUtils.isEmpty(feature.getName())){
            ComponentExtensionManager.instance().addExtension(feature);
            mDTalkFeatures.add(feature.getName());
        }
    }
    /**
     * Recorded in mImbaFeatures, which is read back through getOfficialExtensions.
     */
    public void addOfficialExtension(ChatBizFeature feature){
        if (feature != null && !TextUtils.isEmpty(feature.getName())){
            ComponentExtensionManager.instance().addExtension(feature);
            mImbaFeatures.add(feature.getName());
        }
    }

    public void addServiceOfficialExtension(ChatBizFeature feature){
        if (feature != null && !TextUtils.isEmpty(feature.getName())){
            ComponentExtensionManager.instance().addExtension(feature);
            mServiceFeatures.add(feature.getName());
        }
    }

    public void addNoticeOfficialExtension(ChatBizFeature feature){
        if (feature != null && !TextUtils.isEmpty(feature.getName())){
            ComponentExtensionManager.instance().addExtension(feature);
            mNoticeFeatures.add(feature.getName());
        }
    }

    public void addContentOfficialExtension(ChatBizFeature feature){
        if (feature != null && !TextUtils.isEmpty(feature.getName())){
            ComponentExtensionManager.instance().addExtension(feature);
            mContentFeatures.add(feature.getName());
        }
    }
    /**
     * Returns the live set, not a copy: later additions show up in it, and changes the caller
     * makes alter the registry itself; the same holds for every getter below.
     */
    public Set<String> getCategoryExtensions(){
        return mCategoryFeatures;
    }

    public Set<String> getCategoryMainExtensions(){
        return mCategoryMainFeatures;
    }


    public Set<String> getChatExtensions(){
        return mMultiFeatures;
    }


    public Set<String> getCCSingleChatExtensions(){
        return mCCSingleFeatures;
    }


    public Set<String> getCCGroupChatExtensions(){
        return mGroupFeatures;
    }

    public Set<String> getBCChatExtensions(){
        return mBCFeatures;
    }

    public Set<String> getDTalkChatExtensions(){
        return mDTalkFeatures;
    }

    public Set<String> getOfficialExtensions(){
        return mImbaFeatures;
    }

    public Set<String> getServiceOfficialExtensions(){
        return mServiceFeatures;
    }

    public Set<String> getNoticeOfficialExtensions(){
        return mNoticeFeatures;
    }
    public Set<String> getContentOfficialExtensions(){
        return mContentFeatures;
    }

}
