/*
 * Gathers the conversation and message view-map open points registered for one account and
 * channel. The constructor resolves the account, creates both lists, then calls init, which calls
 * the two abstract getters. Subclass overrides therefore run before the subclass's own field
 * initializers, and init discards their return values. The two package-private helpers fetch
 * instances from DataOpenPointManager and cast them to the requested interface.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseViewMapOpenPointImpl {

    protected String identifier;
    protected String channelType;
    /**
     * Looked up from AccountContainer once, at construction.
     */
    protected IAccount mAccount;

    protected List<IConversationViewMapOpenPoint> mIConversationViewMapOpenPointList;
    protected List<IMessageViewMapOpenPoint> mIMessageViewMapOpenPoints;

    public BaseViewMapOpenPointImpl(String identifier, String channelType) {
        this.channelType = channelType;
        this.identifier = identifier;
        mAccount = AccountContainer.getInstance().getAccount(identifier);
        // Copy-on-write lists, so they can be read while being replaced or added to without a
        // ConcurrentModificationException.
        mIConversationViewMapOpenPointList = new CopyOnWriteArrayList<>();
        mIMessageViewMapOpenPoints = new CopyOnWriteArrayList<>();
        init();
    }

    private void init() {
        getConversationViewMapOpenPointProviders();
        getMessageViewMapOpenPointProviders();
    }

    /**
     * Returns a new list with each registered instance cast to IConversationViewMapOpenPoint, or
     * null when the manager returns null rather than an empty list.
     */
    List<IConversationViewMapOpenPoint> getIConversationViewMapOpenPointProviderList(String identifier, String channelType){
        List<IBaseSdkPoint> iConversationViewMapOpenPoints = DataOpenPointManager.getInstance()
                .getOpenPointInstance(identifier, channelType, IConversationViewMapOpenPoint.class);
        if (iConversationViewMapOpenPoints != null) {
            List list = new ArrayList();
            for (IBaseSdkPoint iBaseSdkPoint : iConversationViewMapOpenPoints) {
                list.add((IConversationViewMapOpenPoint) iBaseSdkPoint);
            }
            return list;
        }
        return null;
    }

    /**
     * Same as the conversation helper, but for IMessageViewMapOpenPoint instances.
     */
    List<IMessageViewMapOpenPoint> getIMessageViewMapOpenPointProviders(String identifier, String channelType){
        List<IBaseSdkPoint> iMessageViewMapOpenPoint = DataOpenPointManager.getInstance()
                .getOpenPointInstance(identifier, channelType, IMessageViewMapOpenPoint.class);
        if (iMessageViewMapOpenPoint != null) {
            List list = new ArrayList();
            for (IBaseSdkPoint iBaseSdkPoint : iMessageViewMapOpenPoint) {
                list.add((IMessageViewMapOpenPoint) iBaseSdkPoint);
            }
            return list;
        }
        return null;
    }


    /**
     * Called from the base constructor, so implementations must not depend on subclass fields
     * being initialized.
     */
    public abstract  List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders();

    public abstract List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders();
}
