/*
 * Data access for the add-friend banner. It covers the friend check, the relation type, and the
 * per-conversation banner close flags. Every result comes back as an Observable.
 */
package com.taobao.message.chatbiz.taofriend;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;

import io.reactivex.Observable;

public interface IModelAddFriend {


      Observable<Boolean> checkFriend(Target target);

      Observable<Result<Integer>> queryRelationType(Target target);

      /**
       * Returns true once the flags have been handed to storage.
       */
      Observable<Boolean> saveCloseState(ConversationCode targetConversationCode,
                                                   CloseState closeState);

      Observable<CloseState> queryCloseState(ConversationCode targetConversationCode);

}
