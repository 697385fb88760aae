/*
 * Keeps the chat header title in step with the remark name of the chat target. On mount it injects
 * the relation service, fetches the header interface asynchronously from the base common layer,
 * and registers a relation listener. When a relation for the current target is added, that
 * listener pushes its remark name into the header on the UI thread. Unmount removes the listener,
 * and titles that arrive before the header interface resolves are dropped.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.rx.service.RxRelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.List;

import io.reactivex.functions.Consumer;

@ExportExtension
public class RelationTitleFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.relationTitle";
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    private static final String TAG = "RelationTitleFeature";

    /**
     * Filled by InjectHelper.injectService through the generated binder, which looks it up for the
     * identity under the "im_cc" data source; it can stay null, so both uses check it first.
     */
    @RxService(dataSource = "im_cc")
    public RxRelationService mRxRelationService;
    /**
     * Set only when the remote transactor for the base common layer emits; until then setTitle
     * does nothing.
     */
    private HeaderContract.Interface mHeaderInterface;
    private RelationService.EventListener mRelationChangeListener;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup layer) {
        super.componentWillMount(layer);
        // Must run before the listener is registered below, because it is what populates
        // mRxRelationService.
        InjectHelper.injectService(this,mIdentity);
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager).subscribe(new Consumer<LayerTransactor>() {
            @Override
            public void accept(LayerTransactor transactor) {
                        mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                MessageLog.e(TAG, throwable.toString());
            }
        }));
        mRelationChangeListener = new RelationService.EventListener(){

            @Override
            public void onRelationDel(List<RelationParam> relationParamList) {
            }

            @Override
            public void onRelationUpdate(List<NtfRelationUpdateData> ntfRelationUpdateDataList) {
            }

            @Override
            public void onRelationAdd(List<Relation> list) {
                // Only relation-add events are handled.
                if (list != null && !list.isEmpty()){
                    for (Relation relation : list){
                        // Matches on target id against this chat's target; if several entries in
                        // one list match, each non-empty remark name is applied in turn and the
                        // last one is what the header keeps.
                        if (relation != null && TextUtils.equals(relation.getTarget().getTargetId(),mTarget.getTargetId())){
                            String title = relation.getTargetRemarkName();
                            if (!TextUtils.isEmpty(title)){
                                setTitle(title);
                            }else{
                                MessageLog.e(TAG, "remarkName is empty!!!"  );
                            }
                        }
                    }
                }
            }
        };
        // Registration is skipped when injection yielded no service, and unmount checks the same
        // field, so it only removes a listener that could have been added.
        if (mRxRelationService != null){
            mRxRelationService.addEventListener(mRelationChangeListener);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mRxRelationService != null){
            mRxRelationService.removeEventListener(mRelationChangeListener);
        }
    }

    /**
     * Builds a text view model and posts the header update to the UI thread, whatever thread the
     * relation callback arrived on.
     */
    private void setTitle(String viewValue){
        if (mHeaderInterface != null && !TextUtils.isEmpty(viewValue)){
            final DynamicViewVO vo = new DynamicViewVO();
            vo.attr = new Attr();
            vo.attr.viewType = "text";
            vo.attr.viewValue = viewValue;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                            mHeaderInterface.setTitle(vo);
                }
            });
        }
    }
}
