/*
 * Reads and changes the blacklist state of a single chat for one identity. modifyConversationBlack
 * sends an isBlack update through a relation platform service built for that identity, and reports
 * true whenever the update returns data. getConversationBlackStatus asks the conversation service
 * for the matching conversation with FORCE_LOCAL and parses isBlack from a JSON string in its ext
 * info. Both methods pass onComplete and onError straight through. On a null identifier both throw
 * in debug builds and otherwise return without calling the callback.
 */
package com.taobao.message.business.relation.im;

import com.taobao.message.business.relation.platform.service.IRelationPlatformService;
import com.taobao.message.business.relation.platform.service.RelationPlatFormServiceImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImRelationServiceImpl implements ImRelationService{

    /**
     * Together with the "im_cc" tag, this identity is passed to both the relation service and the
     * DataSDKService lookup to select which instances are used.
     */
    private String mIdentity;

    /**
     * A new instance replaces this on every modifyConversationBlack call, so it holds only the
     * last one built.
     */
    private IRelationPlatformService mIRelationPlatformService;

    public ImRelationServiceImpl(String identity){
        this.mIdentity = identity;
    }

    @Override
    public void modifyConversationBlack(ConversationIdentifier conversationIdentifier , final boolean isBlack, final DataCallback<Boolean> callback) {
           // Debug builds fail fast here; release builds return silently, so a caller waiting on
           // the callback never hears back.
           if(conversationIdentifier==null){
               if(Env.isDebug()){
                   throw new RuntimeException(" ImRelationServiceImpl modifyConversationBlack params is error") ;
               }
               return;
           }
           mIRelationPlatformService = new RelationPlatFormServiceImpl(mIdentity , "im_cc");
           // The relation key is the conversation's target plus its biz type turned into a string;
           // for example, a biz type of 11 becomes "11".
           RelationParam relationParam = new RelationParam(conversationIdentifier.getTarget() , ("" + conversationIdentifier.getBizType()));
           // Puts the requested isBlack value into the update map that updateRelation receives.
           relationParam.getUpdateMap().put("isBlack", isBlack);

        mIRelationPlatformService.updateRelation(relationParam, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> booleanResult) {
                // The value inside booleanResult is not read, so any data callback is reported as
                // true.
                if(callback!=null){
                    callback.onData(true);
                }
            }

            @Override
            public void onComplete() {
                if(callback!=null){
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String s, String s1, Object o) {
                if(callback!=null){
                    callback.onError(s,s1,o);
                }
            }
        });

    }


    @Override
    public void getConversationBlackStatus(ConversationIdentifier conversationIdentifier  , final DataCallback<Boolean> callback ) {
        if(conversationIdentifier==null){
            if(Env.isDebug()){
                throw new RuntimeException(" ImRelationServiceImpl modifyConversationBlack params is error") ;
            }
            return;
        }

        // The conversation service is looked up by the same identity and "im_cc" tag, and the
        // target list holds just this one identifier.
        GlobalContainer.getInstance().get(DataSDKService.class  , mIdentity , "im_cc").getConversationService()
                .listConversationByTargets(Arrays.asList(new ConversationIdentifier[]{conversationIdentifier})  , FetchStrategy.FORCE_LOCAL , null , null , new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> listResult) {
                // Starts false, so an empty result, a null conversation or unparsable JSON all
                // report false.
                boolean isBlack = false;
                if(listResult!=null && listResult.getData()!=null && listResult.getData().size()>0){
                    // Only the first entry is read, since the query asked for a single target.
                    Conversation conversation = listResult.getData().get(0);
                   if(conversation!=null){
                       // relation info is stored as a JSON string in the conversation ext info
                       String relationJson = ValueUtil.getString(conversation.getExtInfo() , "sinChatRelation");
                       try {
                           // optBoolean returns false when the key is absent; for example,
                           // {"isBlack":true} yields true.
                           isBlack  = new JSONObject(relationJson).optBoolean("isBlack");
                       } catch (JSONException e) {
                           // A parse failure is only printed, so isBlack stays false and onData
                           // still runs.
                           e.printStackTrace();
                       }

                   }
                }
                // onData runs even when nothing was found, always with a boolean and never null.
                if(callback!=null){
                    callback.onData(isBlack);
                }

            }

            @Override
            public void onComplete() {
                if(callback!=null){
                    callback.onComplete();
                }

            }

            @Override
            public void onError(String s, String s1, Object o) {
                if(callback!=null){
                    callback.onError(s,s1,o);
                }
            }
        });

    }
}
