/*
 * Exposes PopLayer state held in this process to other processes through the Binder interface
 * generated from IPopAidlInterface. Each method passes its arguments unchanged to a singleton
 * manager or to static PoplayerInfoSharePreference accessors and returns what they return. This
 * class keeps no fields, so all state lives in those managers and two concurrent client calls meet
 * there, not here. Any order between calls, such as setting the increment dirty flag before
 * reading it back, comes from the caller. Only getAllCurrentConfigMap and getMockCheckedIndexIDs
 * do work of their own before returning.
 */
package com.alibaba.poplayer.aidlManager;

import android.os.RemoteException;

import com.alibaba.poplayer.IPopAidlInterface;
import com.alibaba.poplayer.info.PoplayerInfoSharePreference;
import com.alibaba.poplayer.info.frequency.FrequencyManager;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.info.increment.PopIncrementalConfigsFileHelper;
import com.alibaba.poplayer.info.jump.JumpInfoManager;
import com.alibaba.poplayer.info.misc.PopMiscInfoFileHelper;
import com.alibaba.poplayer.info.mock.PopLayerMockManager;
import com.alibaba.poplayer.info.pageControll.PopPageControlManager;
import com.alibaba.poplayer.info.popcount.PopCountManager;
import com.alibaba.poplayer.layermanager.adapter.LayerManagerInfoManager;
import com.alibaba.poplayer.layermanager.config.BizConfig;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.Event;
import com.alibaba.poplayer.trigger.FutureEvent;
import com.alibaba.poplayer.trigger.adapter.TriggerControllerInfoManager;
import com.alibaba.poplayer.trigger.config.manager.adapter.ConfigIncrementalInfoManager;
import com.alibaba.poplayer.trigger.config.manager.adapter.ConfigObserverInfoManager;
import com.alibaba.poplayer.trigger.page.PageTriggerService;
import com.alibaba.poplayer.trigger.page.adapter.PageConfigInfoManager;
import com.alibaba.poplayer.trigger.page.adapter.TriggerServiceInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends the generated Stub, whose onTransact unmarshals each incoming call and dispatches it to
 * the matching override below on a Binder thread of the hosting process.
 */
public class PopBinder extends IPopAidlInterface.Stub {
    @Override
    public String getPreFragmentName(String currentFragmentName) throws RemoteException {
        // No lookup happens here; the result for a null or unknown fragment name is whatever
        // TriggerControllerInfoManager returns.
        return TriggerControllerInfoManager.instance().getPreFragmentName(currentFragmentName);
    }

    @Override
    public String getCurKeyCode() {
        return TriggerControllerInfoManager.instance().getCurKeyCode();
    }

    @Override
    public String getCurActivityInfo() {
        return TriggerControllerInfoManager.instance().getCurActivityInfo();
    }

    @Override
    public boolean getConfigPercentEnableFor(String configID, int popType) throws RemoteException {
        // The fixed 2 is also passed by putConfigPercentEnableFor and getPercentEnableInfo, so
        // reads here and writes there use the same value; changing it in only one place would
        // split them apart.
        return PopMiscInfoFileHelper.instance().getConfigPercentEnableFor(configID, 2, popType);
    }

    @Override
    public String getCurFragmentName() {
        return TriggerControllerInfoManager.instance().getCurFragmentName();
    }

    @Override
    public String getCurActivityKeyCode() {
        return TriggerControllerInfoManager.instance().getCurActivityKeyCode();
    }

    @Override
    public boolean isPreActivityFinishing() {
        return TriggerControllerInfoManager.instance().isPreActivityFinishing();
    }

    @Override
    public boolean isCurActivityMainProcess() throws RemoteException {
        return TriggerControllerInfoManager.instance().isCurActivityMainProcess();
    }

    @Override
    public void updateCurPageInfo(String curActivityName, String uri, String fragmentName, String curKeyCode, String activityKeyCode, boolean isActivityMainProcess) throws RemoteException {
        // All six values go through in one Binder transaction, so a client updates the current
        // page info with one call instead of six.
        TriggerControllerInfoManager.instance().updateCurPageInfo(curActivityName, uri, fragmentName, curKeyCode, activityKeyCode, isActivityMainProcess);
    }

    @Override
    public void updateIsCurActivityMainProcess(boolean isMainProcess) throws RemoteException {
        TriggerControllerInfoManager.instance().updateIsCurActivityMainProcess(isMainProcess);
    }

    @Override
    public void updateIsPreActivityFinishing(boolean isFinishing) {
        TriggerControllerInfoManager.instance().updateIsPreActivityFinishing(isFinishing);
    }

    @Override
    public Map getAllCurrentConfigMap() throws RemoteException {
        // make sure the current page configs are prepared before reading them
        PageTriggerService.instance().getConfigManager().prepareConfigs();
        // The map is read only after prepareConfigs has returned on the same Binder thread, so it
        // reflects whatever that preparation produced for this request.
        return PageConfigInfoManager.instance().getAllCurConfigMap();
    }

    @Override
    public BizConfig getLMBizConfig(String bizId) {
        // BizConfig is a custom type returned across the AIDL interface, so it has to stay
        // Parcelable for this call to marshal.
        return LayerManagerInfoManager.instance().getLMBizConfig(bizId);
    }

    @Override
    public boolean isLMConfigUpdating() {
        return LayerManagerInfoManager.instance().isLMConfigUpdating();
    }

    @Override
    public void putConfigPercentEnableFor(List configids, boolean isEnable) throws RemoteException {
        // The id list and flag are passed through with the same fixed 2 that
        // getConfigPercentEnableFor and getPercentEnableInfo use.
        PopMiscInfoFileHelper.instance().putConfigPercentEnableFor(configids, 2, isEnable);
    }

    @Override
    public Map getPercentEnableInfo() throws RemoteException {
        // Returns the whole map stored under that value of 2, so a client can read every entry in
        // one transaction instead of one call per config id.
        return PopMiscInfoFileHelper.instance().getPercentEnableInfo(2);
    }

    @Override
    public void addPageIncrementCurrentConfigId(String configId) throws RemoteException {
        // Incremental-config calls from here through getPageIncrementCurrentConfigItems go to
        // ConfigIncrementalInfoManager, except the max effect time and the enable flag, which use
        // static PoplayerInfoSharePreference accessors, and putIncrementalConfigs, which uses
        // PopIncrementalConfigsFileHelper.
        ConfigIncrementalInfoManager.instance().addCurrentConfigId(configId);
    }

    @Override
    public void addPageIncrementCurrentConfigItem(BaseConfigItem configItem) throws RemoteException {
        ConfigIncrementalInfoManager.instance().addCurrentConfigItem(configItem);
    }

    @Override
    public void clearPageIncrementCurrentConfigIds() throws RemoteException {
        // Clears only the id collection; clearPageIncrementCurrentConfigItems clears the item
        // collection through a separate manager call.
        ConfigIncrementalInfoManager.instance().clearCurrentConfigIds();
    }

    @Override
    public void clearPageIncrementCurrentConfigItems() throws RemoteException {
        ConfigIncrementalInfoManager.instance().clearCurrentConfigItems();
    }

    @Override
    public List<String> getIncrementCurrentConfigSet() throws RemoteException {
        return ConfigIncrementalInfoManager.instance().getCurrentConfigSet();
    }

    @Override
    public long getIncrementMaxEffectTime() throws RemoteException {
        return PoplayerInfoSharePreference.getIncrementMaxEffectTime();
    }

    @Override
    public void setIncrementMaxEffectTime(long maxEffectTime) throws RemoteException {
        PoplayerInfoSharePreference.setIncrementMaxEffectTime(maxEffectTime);
    }

    @Override
    public void setIsPageIncrementDirty(boolean dirty) throws RemoteException {
        // The flag written here is the one isIncrementDirty reads back through the same manager.
        ConfigIncrementalInfoManager.instance().setIsDirty(dirty);
    }

    @Override
    public void setIsPageIncrementInitConfigTaskUpdating(boolean initing) throws RemoteException {
        ConfigIncrementalInfoManager.instance().setIsInitConfigTaskUpdating(initing);
    }

    @Override
    public void setIsPageIncrementUpdateTaskUpdating(boolean updating) throws RemoteException {
        ConfigIncrementalInfoManager.instance().setIsUpdateTaskUpdating(updating);
    }

    @Override
    public boolean isIncrementDirty() throws RemoteException {
        return ConfigIncrementalInfoManager.instance().isDirty();
    }

    @Override
    public boolean isIncrementInitedConfig() throws RemoteException {
        return ConfigIncrementalInfoManager.instance().isInitedConfig();
    }

    @Override
    public boolean isIncrementUpdatingConfig() throws RemoteException {
        return ConfigIncrementalInfoManager.instance().isUpdatingConfig();
    }

    @Override
    public void putIncrementalConfigs(List<BaseConfigItem> configs) throws RemoteException {
        // This goes to PopIncrementalConfigsFileHelper, not ConfigIncrementalInfoManager, so it
        // does not touch the current id and item collections changed by the add, remove and clear
        // calls here.
        PopIncrementalConfigsFileHelper.instance().putIncrementalConfigs(configs);
    }

    @Override
    public void removePageIncrementCurrentConfigId(String id) throws RemoteException {
        ConfigIncrementalInfoManager.instance().removeCurrentConfigId(id);
    }

    @Override
    public void removePageIncrementCurrentConfigItem(BaseConfigItem configItem) throws RemoteException {
        ConfigIncrementalInfoManager.instance().removeCurrentConfigItem(configItem);
    }

    @Override
    public void updateIncrementEnable(boolean enable) throws RemoteException {
        // Static preference setter, read back by isIncrementEnable; it does not go through any
        // manager instance.
        PoplayerInfoSharePreference.updateIncrementEnable(enable);
    }

    @Override
    public boolean isIncrementEnable() throws RemoteException {
        return PoplayerInfoSharePreference.isIncrementEnable();
    }

    @Override
    public List<BaseConfigItem> getPageIncrementCurrentConfigItems() {
        return ConfigIncrementalInfoManager.instance().getCurrentConfigItems();
    }

    @Override
    public void updateJumpInfo(String key, String sourcePage, String targetPage) {
        // updateJumpInfo, onJumpPageResume and onJumpPagePause each take a key and pass it through
        // unchanged, so a caller has to use the same key string across them to reach the same
        // entry.
        JumpInfoManager.instance().updateJumpInfo(key, sourcePage, targetPage);
    }

    @Override
    public void startJump(BaseConfigItem configItem, Event event, String source, int jumpType) {
        // jumpType and source go to JumpInfoManager together with the config item and event that
        // caused the jump.
        JumpInfoManager.instance().startJump(configItem, event, source, jumpType);
    }

    @Override
    public void onJumpPageResume(String key) {
        JumpInfoManager.instance().onJumpPageResume(key);
    }

    @Override
    public void onJumpPagePause(String key) {
        JumpInfoManager.instance().onJumpPagePause(key);
    }

    @Override
    public List<Event> getPageTriggerCurrentEvents() {
        // Current and future events are held separately in TriggerServiceInfoManager. Current
        // events are added one at a time and cleared all at once, while future events are added
        // and removed one by one.
        return TriggerServiceInfoManager.instance().getCurrentEvents();
    }

    @Override
    public void clearPageTriggerCurrentEvents() {
        TriggerServiceInfoManager.instance().clearCurrentEvents();
    }

    @Override
    public void addPageTriggerCurrentEvents(Event event) {
        TriggerServiceInfoManager.instance().addCurrentEvent(event);
    }

    @Override
    public void addPageTriggerFutureEvent(FutureEvent event) {
        TriggerServiceInfoManager.instance().addFutureEvent(event);
    }

    @Override
    public void removePageTriggerFutureEvent(FutureEvent event) {
        TriggerServiceInfoManager.instance().removeFutureEvent(event);
    }

    @Override
    public List<FutureEvent> getPageTriggerFutureEvents() {
        return TriggerServiceInfoManager.instance().getFutureEvents();
    }

    @Override
    public void clearConfigPercentInfo() {
        PopMiscInfoFileHelper.instance().clearConfigPercentInfo();
    }

    @Override
    public List<String> getObserveCurrentBlackList() throws RemoteException {
        // This binder offers only getters for ConfigObserverInfoManager, unlike the incremental
        // manager above, whose flags and collections clients can also change.
        return ConfigObserverInfoManager.instance().getCurrentBlackList();
    }

    @Override
    public String getObserveCurConfigVersion() throws RemoteException {
        return ConfigObserverInfoManager.instance().getCurConfigVersion();
    }

    @Override
    public List<String> getObserveCurrentConfigSet() throws RemoteException {
        return ConfigObserverInfoManager.instance().getCurrentConfigSet();
    }

    @Override
    public List<BaseConfigItem> getPageObserveCurrentConfigItems() {
        return ConfigObserverInfoManager.instance().getCurrentConfigItems();
    }

    @Override
    public boolean isObserveUpdatingConfig() throws RemoteException {
        return ConfigObserverInfoManager.instance().isUpdatingConfig();
    }

    @Override
    public boolean isObserveDirty() throws RemoteException {
        return ConfigObserverInfoManager.instance().isDirty();
    }

    @Override
    public List<String> getDirectlyBlackList() {
        // Reads from PageConfigInfoManager, a different source than getObserveCurrentBlackList, so
        // the two lists can differ.
        return PageConfigInfoManager.instance().getDirectlyBlackList();
    }

    @Override
    public String getCurUri() {
        return TriggerControllerInfoManager.instance().getCurUri();
    }

    @Override
    public void updatePageFreq(BaseConfigItem configItem, Event event) throws RemoteException {
        // updatePageFreq and checkPageFreq take the same configItem and event pair; a check
        // reflects an update only when both calls are given matching arguments.
        PopPageControlManager.instance().updatePageFreq(configItem, event);
    }

    @Override
    public boolean checkPageFreq(BaseConfigItem configItem, Event event) throws RemoteException {
        return PopPageControlManager.instance().checkPageFreq(configItem, event);
    }

    @Override
    public void clearKeyCodeMap(String uriKey) throws RemoteException {
        // Clears entries by the given uriKey in TriggerControllerInfoManager, the same manager
        // that getCurKeyCode and getCurActivityKeyCode read from.
        TriggerControllerInfoManager.instance().clearKeyCodeMap(uriKey);
    }

    @Override
    public void finishPop(String configId) {
        // Goes to PopCountManager, the same manager that holds the counts changed by
        // increasePopCounts.
        PopCountManager.instance().finishPop(configId);
    }

    @Override
    public int increasePopCounts(String configId) throws RemoteException {
        // Returns the int produced by increasePopCountsFor, so the caller gets that value in the
        // same transaction instead of a separate getPopCountsFor call.
        return PopCountManager.instance().increasePopCountsFor(configId);
    }

    @Override
    public int getPopCountsFor(String configId, int initValue) {
        // initValue is passed through; what it means when a config has no stored count is decided
        // by PopCountManager.
        return PopCountManager.instance().getPopCountsFor(configId, initValue);
    }

    @Override
    public Map getAllPopCountData() {
        return PopCountManager.instance().getAllData();
    }

    @Override
    public void clearPopCounts() {
        PopCountManager.instance().clearPopCounts();
    }

    @Override
    public int checkConfigFrequencyInfo(BaseConfigItem configItem) throws RemoteException {
        // Returns an int rather than a boolean, so the caller gets whatever status codes
        // PopFrequencyInfoFileHelper defines; updateConfigFrequencyInfo, by contrast, returns a
        // boolean.
        return PopFrequencyInfoFileHelper.instance().checkConfigFrequencyInfo(configItem);
    }

    @Override
    public boolean updateConfigFrequencyInfo(BaseConfigItem configItem) throws RemoteException {
        return PopFrequencyInfoFileHelper.instance().updateConfigFrequencyInfo(configItem);
    }

    @Override
    public FrequencyManager.FrequencyInfo getFrequencyInfo(BaseConfigItem configItem) throws RemoteException {
        return PopFrequencyInfoFileHelper.instance().getFrequencyInfo(configItem);
    }

    @Override
    public void putFrequencyInfos(List<BaseConfigItem> configItems, boolean cleanNow) throws RemoteException {
        // cleanNow is passed through with the item list; this binder does nothing with it.
        PopFrequencyInfoFileHelper.instance().putFrequencyInfos(configItems, cleanNow);
    }

    @Override
    public void clearAllFrequencyInfo() throws RemoteException {
        // The interface name clearAllFrequencyInfo maps to clearFrequencyInfo on the helper; no
        // other work is done.
        PopFrequencyInfoFileHelper.instance().clearFrequencyInfo();
    }

    @Override
    public Map getPopCountsInfo(List<BaseConfigItem> allConfigItems) {
        // Takes the full config item list so PopCountManager can build the result map from it in
        // one call.
        return PopCountManager.instance().getPopCountsInfo(allConfigItems);
    }

    @Override
    public void setMock(boolean persist, String data, boolean constraint, boolean timeTravel, long timeTravelSec, String paramData) {
        // All six mock settings go over in one call, so a client sets persistence, data,
        // constraint, time travel and parameters together.
        PopLayerMockManager.instance().setMock(persist, data, constraint, timeTravel, timeTravelSec, paramData);
    }

    @Override
    public boolean isPersistentMocking() throws RemoteException {
        return PopLayerMockManager.instance().isPersistentMocking();
    }

    @Override
    public String getPersistentMockData() {
        return PopLayerMockManager.instance().getPersistentMockData();
    }

    @Override
    public void setMockParamData(String paramData) {
        // The interface setter name maps to putMockParamData on the manager, and getMockParamData
        // reads the value back.
        PopLayerMockManager.instance().putMockParamData(paramData);
    }

    @Override
    public void setMockTimeTravelSec(boolean timeTravel, long timeTravelSec, boolean persist) {
        // The manager takes the arguments in a different order (timeTravel, persist,
        // timeTravelSec). Passing timeTravelSec in a boolean position would not compile, but
        // swapping persist and timeTravel would compile silently because both are boolean.
        PopLayerMockManager.instance().setMockTimeTravelSec(timeTravel, persist, timeTravelSec);
    }

    @Override
    public String getMockParamData() {
        return PopLayerMockManager.instance().getMockParamData();
    }

    @Override
    public String getMockConfig() throws RemoteException {
        // Same call as getMockConfigJson, so both interface methods return the same value.
        return PopLayerMockManager.instance().getMockConfig();
    }

    @Override
    public List<String> getMockCheckedIndexIDs() throws RemoteException {
        Set<String> mockCheckedIndexIDs = PopLayerMockManager.instance().getMockCheckedIndexIDs(2);
        // Returns a List because AIDL has no Set type. A null set becomes an empty list, so
        // clients never get null. For example, a set holding "a" and "b" becomes a two-element
        // list in the set's iteration order.
        return mockCheckedIndexIDs != null ? new ArrayList<>(mockCheckedIndexIDs) : new ArrayList<String>();
    }

    @Override
    public void addMockCheckedIndexID(String id) throws RemoteException {
        // Uses the same fixed 2 as getMockCheckedIndexIDs, so an id added here shows up in that
        // read.
        PopLayerMockManager.instance().addMockCheckedIndexID(2, id);
    }

    @Override
    public void clearMockCheckInfo() {
        // Goes to PopLayerMockManager, the same manager whose checked index ids are added by
        // addMockCheckedIndexID and read by getMockCheckedIndexIDs.
        PopLayerMockManager.instance().clearMockCheckInfo();
    }

    @Override
    public boolean isMocking() throws RemoteException {
        return PopLayerMockManager.instance().isMocking();
    }

    @Override
    public boolean isConstraintMocking() throws RemoteException {
        return PopLayerMockManager.instance().isConstraintMocking();
    }

    @Override
    public boolean isConstraintMockingForceCheck() throws RemoteException {
        return PopLayerMockManager.instance().isConstraintMockingForceCheck();
    }

    @Override
    public long getTimeTravelSec() {
        // getTimeTravelSec and getPersistentTimeTravelSec are separate manager getters;
        // putPersistentTimeTravelSec writes the value the persistent one reads.
        return PopLayerMockManager.instance().getTimeTravelSec();
    }

    @Override
    public boolean isConstraintMockingDone() throws RemoteException {
        return PopLayerMockManager.instance().isConstraintMockingDone();
    }

    @Override
    public void putPersistentTimeTravelSec(long timeTravelSec) {
        PopLayerMockManager.instance().putPersistentTimeTravelSec(timeTravelSec);
    }

    @Override
    public long getPersistentTimeTravelSec() {
        return PopLayerMockManager.instance().getPersistentTimeTravelSec();
    }

    @Override
    public Map getAllMockData() {
        // Returns the mock manager's whole data map in one transaction, the counterpart of
        // getAllPopCountData for pop counts.
        return PopLayerMockManager.instance().getAllData();
    }

    @Override
    public void putConfigMockData(String configMockData) {
        PopLayerMockManager.instance().putConfigMockData(configMockData);
    }

    @Override
    public String getMockConfigJson() {
        // Calls getMockConfig on the manager, the same call getMockConfig makes above.
        return PopLayerMockManager.instance().getMockConfig();
    }
}
