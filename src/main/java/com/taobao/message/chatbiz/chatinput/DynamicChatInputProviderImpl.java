/*
 * Supplies the items for the chat input bar and its extension panel, loaded from
 * InputConfigManager by business type and a sub type. The full list is fetched lazily, cached in
 * allChatInputItemVO, and split by position: PANEL items go to the extension panel and all others
 * to the input bar. For im_cc group chats (entity type "G"), the listener variant first looks up
 * the current user's group membership and stores the group role as the sub type. Other chats
 * answer at once. Both paths hand the open-component items to the message flow component, when one
 * is set, before calling the listener.
 */
package com.taobao.message.chatbiz.chatinput;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.manager.InputConfigManager;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.biz.base.IMessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.config.ChatInputProvider;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.chatinput.view.IChatInputView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DynamicChatInputProviderImpl implements ChatInputProvider {

  private static final String TAG = "DynamicChatInputProvide";

  private int mBizType;
  private String mDataSource;
  private String mEntityType;
  /**
   * Full item list shared by both getters; it is reloaded whenever it is null or empty, so an
   * empty config is fetched again on every call.
   */
  private List<ChatInputItemVO> allChatInputItemVO;
  private Target mTarget;
  private GroupService groupService;
  private IMessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent;
  /**
   * Sub type passed to InputConfigManager with mBizType; null until a group-member lookup
   * succeeds, which is the only place it is set.
   */
  private String mSubType;

  public DynamicChatInputProviderImpl(int bizType, String dataSource, String entityType,
      Target target, GroupService groupService) {
    mBizType = bizType;
    mDataSource = dataSource;
    mEntityType = entityType;
    mTarget = target;
    this.groupService = groupService;
  }

  public void setMessageFlowWithInputOpenComponent(
      IMessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent) {
    this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
  }

  @Override public List<ChatInputItemVO> getChatInputItemList() {
    if (allChatInputItemVO == null || allChatInputItemVO.size() == 0) {
      allChatInputItemVO = InputConfigManager.get(mBizType, mSubType);
    }
    List<ChatInputItemVO> all = allChatInputItemVO;
    List<ChatInputItemVO> list = new ArrayList<>();
    for (ChatInputItemVO vo : all) {
      // Any position other than PANEL counts as input bar, so this list and the extension panel
      // list together hold every cached item exactly once.
      if (vo.position != IChatInputView.ChatInputPosition.PANEL) {
        list.add(vo);
      }
    }
    return list;
  }

  @Override public List<ChatInputItemVO> getChatExtendPanelItemList() {
    if (allChatInputItemVO == null || allChatInputItemVO.size() == 0) {
      allChatInputItemVO = InputConfigManager.get(mBizType, mSubType);
    }
    List<ChatInputItemVO> all = allChatInputItemVO;
    List<ChatInputItemVO> list = new ArrayList<>();
    for (ChatInputItemVO vo : all) {
      if (vo.position == IChatInputView.ChatInputPosition.PANEL) {
        list.add(vo);
      }
    }
    return list;
  }

  @Override public void getChatInputItemList(final IChatInputProviderListener listener) {
    if ("im_cc".equals(mDataSource)
        && groupService != null
        && TextUtils.equals(mEntityType, "G")) {
      // Asks only for the current user's membership, as a type "3" target built from the user id
      // for the app identifier; missing local data is fetched remotely.
      groupService.listGroupMembersWithTargets(mTarget, Arrays.asList(Target.obtain("3",
          AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier()))), FetchStrategy.REMOTE_WHILE_LACK_LOCAL,
          new DataCallback<Result<List<GroupMember>>>() {
        @Override public void onData(Result<List<GroupMember>> result) {
          // A missing or empty result goes through onError, so the listener is still answered with
          // the default lists.
          if (result == null || result.getData() == null || result.getData().isEmpty()) {
            onError("", "", null);
            return;
          }
          // Only one target was requested, so the first member is the current user.
          GroupMember groupMember = result.getData().get(0);
          if (groupMember == null) {
            onError("", "", null);
            return;
          }
          mSubType = groupMember.getGroupRole();
          if (messageFlowWithInputOpenComponent != null) {
            messageFlowWithInputOpenComponent.setAddChatInputItemVO(InputConfigManager
                .getOpenChatInputItemVO());
          }
          listener.onLoad(getChatInputItemList(), getChatExtendPanelItemList());
        }

        @Override public void onComplete() {
          Log.d(TAG, "listGroupMembersWithTargets onComplete  ");
        }

        // Failures still call the listener so the input view gets its items, using whatever sub
        // type is current.
        @Override public void onError(String errorCode, String errorMessage, Object postData) {
          listener.onLoad(getChatInputItemList(), getChatExtendPanelItemList());
          Log.e(TAG, "listGroupMembersWithTargets onError  ");
        }
      });
    } else {
      if (messageFlowWithInputOpenComponent != null) {
        messageFlowWithInputOpenComponent.setAddChatInputItemVO(InputConfigManager
            .getOpenChatInputItemVO());
      }
      listener.onLoad(getChatInputItemList(), getChatExtendPanelItemList());
    }
  }
}
