/*
 * Supplies the list of conversation identifiers merged under one target, either by reading a merge
 * record from a content tree through an Rx stream or by building a fixed two-entry list without
 * any lookup. One shared instance is reached through getInstance, and neither method keeps state
 * between calls.
 */
package com.taobao.message.biz.imba;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * IMBA合并会话数据管理
 *
 */
public class IMBAMergeBiz {
  private static final String TREE_ID = "1";
  private static final String TAG = "IMBAMergeBiz";

  /**
   * The holder class is loaded, and the instance created, only on the first getInstance call,
   * which the JVM makes thread-safe without locking.
   */
  private static class SingletonHolder {
    private static IMBAMergeBiz instance = new IMBAMergeBiz();
  }

  public static IMBAMergeBiz getInstance() {
    return IMBAMergeBiz.SingletonHolder.instance;
  }

  /**
   * 获取IMBA合并信息
   */
  @SuppressLint("CheckResult")
  public Observable<List<ConversationIdentifier>> getMergeInfo(final String type,
                                                               final String targetId,
                                                               final int bizType,
                                                               final String identifier) {
    // The merge record's key is the target id with a fixed prefix, e.g. targetId 123 gives
    // conv-imba-merge-123, fetched from tree 1 in the store chosen by identifier.
    final String contentId = "conv-imba-merge-" + targetId;
    return TreeOpFacade.identifier(identifier).fetch(TREE_ID, contentId).map(new Function<ContentNode, List<ConversationIdentifier>>() {
      @Override
      public List<ConversationIdentifier> apply(ContentNode contentNode) throws Exception {
        List<ConversationIdentifier> mergeList = new ArrayList<>();
        // The merge list is stored as a JSON array string under ext.mergeInfo in the node's view
        // map.
        String mergeString = ValueUtil.getString(contentNode.getViewMap(), "ext.mergeInfo");
        try {
          List<ConversationIdentifier> merges = JSON.parseArray(mergeString, ConversationIdentifier.class);
          // An empty string adds nothing, so the stream then emits an empty list rather than null.
          if (!TextUtils.isEmpty(mergeString)) {
            mergeList.addAll(merges);
          }
        } catch (Exception e) {
          MessageLog.e(TAG, e.toString());
          // Rethrowing after logging makes the Observable emit onError instead of a partial list.
          throw e;
        }
        return mergeList;
      }
    });
  }

  /**
   * 返回同一目标的PU与UU两个会话标识
   */
  public List<ConversationIdentifier> getDemoteMergeInfo(final String type,
                                                         final String targetId,
                                                         final int bizType) {
    // Both entries share bizType, the same target and cvsType 0, and differ only in entity type;
    // no tree lookup is made.
    List<ConversationIdentifier> conversationIdentifierList = new ArrayList<>();
    ConversationIdentifier conversationIdentifier = new ConversationIdentifier();
    conversationIdentifier.setBizType(bizType);
    conversationIdentifier.setTarget(Target.obtain(type, targetId));
    conversationIdentifier.setCvsType(0);
    conversationIdentifier.setEntityType("PU");
    conversationIdentifierList.add(conversationIdentifier);

    ConversationIdentifier conversationIdentifier1 = new ConversationIdentifier();
    conversationIdentifier1.setBizType(bizType);
    conversationIdentifier1.setTarget(Target.obtain(type, targetId));
    conversationIdentifier1.setCvsType(0);
    conversationIdentifier1.setEntityType("UU");
    conversationIdentifierList.add(conversationIdentifier1);

    return conversationIdentifierList;
  }
}
