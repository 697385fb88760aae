/*
 * A presenter for the head bar, together with static helpers that build the bar's "third" menu as
 * an RxJava pipeline. handleEvent responds to one bubble event by marking the second-icon tip as
 * read through XHQBiz; end() cancels that work. loadThirdMenu joins a "create shop group" item and
 * an XHQ item into a menu list supplied by the caller. The create-group item is read from a
 * SharedPreferences cache that lasts one day, and a remote request refreshes it. Both item sources
 * fall back to a default MsgMenuItem on error, so the combined observable does not fail because of
 * them.
 */
package com.taobao.message.category.headbar;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.taobao.message.biz.xhq.XHQBiz;
import com.taobao.message.business.mtop.MsgCenterRemoteBusiness;
import com.taobao.message.category.menu.MsgMenuItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.time.server_time.AmpTimeStampManager;
import com.taobao.message.ui.category.ModelCategory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PresenterHeadBar extends BaseReactPresenter<ContractHeadBar.State> {

    private static final String TAG = "PresenterHeadBar";
    private final ModelCategory mModel;
    private BaseProps mProps;
    private OpenContext mOpenContext;
    public static final String MENU_ID_SHOP = "shop";
    public static final String MENU_ID_XHQ = "xhq";
    /**
     * Holds subscriptions started by handleEvent so that end() can cancel them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Prefix of the SharedPreferences key; the caller's identify is added to it, giving one cache
     * entry per identity.
     */
    private static String GLOBALBUY_CAN_CREATE_GROUP = "can_create_group";

    public PresenterHeadBar(ModelCategory model) {
        mModel = model;
    }

    /**
     * Must be called before handleEvent, which reads the identity from mProps.
     */
    public void setProps(BaseProps props){
        mProps = props;
        mOpenContext = props.getOpenContext();
    }

    @Override
    public void start() {
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        boolean result = false;
        // Only the tip-end event is consumed, and only it returns true; every other event name
        // returns false and is left for other handlers.
        switch (bubbleEvent.name){
            case "event.message.head.secicon.tip.end":
                // Errors are ignored. The disposable is held so that end() can
                // cancel the call.
                disposable.add(XHQBiz.setRead4Bub(mProps.getIdentify()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void end() {
        super.end();
        // After this call the CompositeDisposable throws away any later additions, so handleEvent
        // should not run after end().
        disposable.dispose();
    }

    /**
     * The result depends on the list passed in. If it has at least two items, the create-group
     * item G goes in at index 1; if it has fewer, G is appended. The XHQ item X then goes in at
     * index 0. For example, [A,B,C] becomes [A,G,B,C] and then [X,A,G,B,C]. An item is inserted
     * only if its title is non-empty. A null list is treated as empty.
     */
    public static Observable<List<MsgMenuItem>> loadThirdMenu(final String identify, final List<MsgMenuItem> list){
        final Observable<List<MsgMenuItem>> createGroupOb = loadCreateGroupMenu(identify).map(new Function<MsgMenuItem, List<MsgMenuItem>>() {
            @Override
            public List<MsgMenuItem> apply(MsgMenuItem item) throws Exception {
                // A new list is built on each emission, so the caller's list is never changed.
                List<MsgMenuItem> resultList = new ArrayList<MsgMenuItem>();
                if(null != list){
                    resultList.addAll(list);
                }
                if(!TextUtils.isEmpty(item.title)){
                    if(resultList.size() > 1){
                        resultList.add(1,item);
                    }else {
                        resultList.add(item);
                    }
                }
                return resultList;
            }
        });
        // zipWith pairs the first emission of each source, so the merged list is emitted only
        // after both the create-group and the XHQ lookups have produced a value.
        return createGroupOb.zipWith(loadXHQGroupMenu(identify), new BiFunction<List<MsgMenuItem>, MsgMenuItem, List<MsgMenuItem>>() {
            @Override
            public List<MsgMenuItem> apply(List<MsgMenuItem> list, MsgMenuItem item) throws Exception {
                if(!TextUtils.isEmpty(item.title)){
                    list.add(0,item);
                }
                return list;
            }
        });
    }
    public static Observable<MsgMenuItem> loadCreateGroupMenu(final String identify){
        // The timestamp is read when this method is called, on the caller's thread. subscribeOn
        // moves the cache read and any remote request onto the io scheduler.
        return Observable.just(AmpTimeStampManager.instance().getCurrentTimeStamp()).subscribeOn(Schedulers.io()).flatMap(new Function<Long, ObservableSource<MsgMenuItem>>() {
            @Override
            public ObservableSource<MsgMenuItem> apply(Long timeStamp) throws Exception {
                Observable<MsgMenuItem> resultOb = null;
                String canCreateGroupStr = SharedPreferencesUtil.getStringSharedPreference(GLOBALBUY_CAN_CREATE_GROUP + identify );
                boolean hasLocal = false;
                JSONObject localResult = null;
                if(!TextUtils.isEmpty(canCreateGroupStr)){
                    localResult = new JSONObject(canCreateGroupStr);
                    // cached result is valid for one day
                    if(null != localResult && timeStamp - localResult.optLong("updateTime") < 24 * 60 * 60 * 1000){
                        hasLocal = true;
                    }
                }
                if(!hasLocal){
                    resultOb = MsgCenterRemoteBusiness.requestRemote("mtop.taobao.chatting.group.cancreategroup").map(new Function<JSONObject, MsgMenuItem>() {
                        @Override
                        public MsgMenuItem apply(JSONObject returnData) throws Exception {
                            MsgMenuItem menuItem = new MsgMenuItem();
                            int code = returnData.optInt("code");
                            // A response is cached only when its code is 0. The current time is
                            // written into it as updateTime first, so later calls can check the
                            // one-day limit.
                            if(code == 0){
                                returnData.put("updateTime",AmpTimeStampManager.instance().getCurrentTimeStamp());
                                SharedPreferencesUtil.addStringSharedPreference(GLOBALBUY_CAN_CREATE_GROUP + identify,returnData.toString());
                                // Without canCreateShopGroup the default MsgMenuItem is returned,
                                // and loadThirdMenu leaves it out only if that item's title is
                                // empty.
                                if(returnData.optBoolean("canCreateShopGroup") ){
                                    menuItem = new MsgMenuItem("I#uik_icon_" + returnData.optString("iconFont"),returnData.optString("title"),returnData.optString("openUrl"),MENU_ID_SHOP);
                                }
                            }
                            return menuItem;
                        }
                    });
                }else {
                    MsgMenuItem menuItem = new MsgMenuItem();
                    if(localResult.optBoolean("canCreateShopGroup") ){
                        menuItem = new MsgMenuItem("I#uik_icon_" + localResult.optString("iconFont"),localResult.optString("title"),localResult.optString("openUrl"),MENU_ID_SHOP);
                    }
                    resultOb = Observable.just(menuItem);
                }
                return resultOb;
            }
        }).onErrorReturnItem(new MsgMenuItem());
    }

    private static Observable<MsgMenuItem> loadXHQGroupMenu(final String identify){
        // Pairs the guide flag with the bubble counts. When the flag is true, the item's jump URL
        // is taken from the pair's second value and its tip count from
        // ModelCategory.processContentNum.
        return XHQBiz.isGuide().zipWith(XHQBiz.getTipNumABub(identify), new BiFunction<Pair<Boolean, String>, Map<String, String>, MsgMenuItem>() {
            @Override
            public MsgMenuItem apply(Pair<Boolean, String> jumpPair, Map<String, String> bubbleMap) throws Exception {
                MsgMenuItem xhqItem = new MsgMenuItem();
                if(jumpPair.first){
                    xhqItem = new MsgMenuItem("I#uik_icon_xiaoheiqun","开启小黑群",jumpPair.second,MENU_ID_XHQ);
                    xhqItem.tipNum = ModelCategory.processContentNum(bubbleMap);
                }
                return xhqItem;
            }
        }).onErrorReturnItem(new MsgMenuItem());
    }
}
