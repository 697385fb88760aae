/*
 * Static helpers that run friend-relation operations and report the results. addFriend,
 * acceptFriend and updateRemarkName each build a friend service for the current identifier and
 * wrap targetId in a Target before calling the service. On data they build a JSON result for the
 * listener, then pass the matching operation code to FriendsOperation.operateFriend. On error they
 * pass only the second error string to onFailure. deleteRelation takes no listener: it deletes the
 * stored relation, reports DELETE and deletes the matching conversation.
 */
package com.taobao.message.datacenter.biz;

import com.alibaba.fastjson.JSON;
import com.taobao.message.business.relation.taofriend.remote.TaoFriendServiceImpl;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.tao.msgcenter.friend.FriendsOperation;
import com.taobao.tao.msgcenter.friend.FriendsOperationListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendOpCenter {

	/**
	 * Operation codes passed to the listener and to FriendsOperation.operateFriend.
	 */
	public static final int ADD = 100;
	public static final int UPDATE_NAME = 101;
	public static final int DELETE = 102;
	public static final int ACCEPT = 103;
	public static final int BLOCK = 110;
	public static final int UNBLOCK = 111;

	public static final String TAG = "FriendOpCenter";
	public static final String USR_ID = "id";
	public static final String EXT = "ext";
	public static final String TYPE = "type";
	public static final String ACTION = "FriendsOperation";

	/**
	 * createRelation receives extInfo before extBizInfo, the reverse of this method's parameter
	 * order. On success the listener gets reqresult, the fixed status "waiting add", targetId and
	 * the target type.
	 */
	public static void addFriend(String extBizInfo, String targetId, String extInfo, final FriendsOperationListener friendsOperationListener) {
		TaoFriendServiceImpl taoFriendService = new TaoFriendServiceImpl(TaoIdentifierProvider.getIdentifier());
		final Target target = Target.obtain("3",targetId);
		taoFriendService.createRelation(target, extInfo, extBizInfo, new DataCallback<Result<Boolean>>() {
			@Override
			public void onData(Result<Boolean> result) {
				JSONObject data = new JSONObject();
				try {
					data.put("reqresult", result.getData());
					data.put("status", "waiting add");
					data.put("targetId",target.getTargetId());
					data.put("targetType",target.getTargetType());
					// The listener is told first. targetId must parse as a long, since a
					// NumberFormatException from Long.valueOf is not caught here and arrives after
					// onSuccess.
					friendsOperationListener.onSuccess(ADD, data);
					FriendsOperation.operateFriend(ADD, Long.valueOf(target.getTargetId()), null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String s, String s1, Object o) {
				// Only the second error string reaches the caller; the others are dropped.
				friendsOperationListener.onFailure(ADD, s1);
			}
			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Unlike addFriend, targetId comes first here. The reply passed to the service is always
	 * "agree", and the extra strings keep this method's order.
	 */
	public static void acceptFriend(String targetId, String extBizInfo, String extInfo, final FriendsOperationListener friendsOperationListener) {
		TaoFriendServiceImpl taoFriendService = new TaoFriendServiceImpl(TaoIdentifierProvider.getIdentifier());
		final Target target = Target.obtain("3",targetId);
		taoFriendService.acceptFriend(target,extBizInfo,"agree",extInfo,new DataCallback<Result<String>>() {
			@Override
			public void onData(Result<String> result) {
				JSONObject data = new JSONObject();
				try {
					data.put("reqresult", result.getData());
					data.put("targetId",target.getTargetId());
					data.put("targetType",target.getTargetType());
					friendsOperationListener.onSuccess(ACCEPT, data);
					FriendsOperation.operateFriend(ACCEPT, Long.valueOf(target.getTargetId()), null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String s, String s1, Object o) {
				friendsOperationListener.onFailure(ACCEPT, s1);
			}
			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Only this operation passes a name to operateFriend, so anything that receives the rename
	 * also gets the new displayName.
	 */
	public static void updateRemarkName(String targetId, String displayName, FriendsOperationListener friendsOperationListener) {
		TaoFriendServiceImpl taoFriendService = new TaoFriendServiceImpl(TaoIdentifierProvider.getIdentifier());
		final Target target = Target.obtain("3",targetId);
		taoFriendService.updateRemarkName(target, displayName, new DataCallback<Result<Boolean>>() {
			@Override
			public void onData(Result<Boolean> result) {
				JSONObject data = new JSONObject();
				try {
					data.put("reqresult", result.getData());
					data.put("targetId",target.getTargetId());
					data.put("targetType",target.getTargetType());
					friendsOperationListener.onSuccess(UPDATE_NAME, data);
					FriendsOperation.operateFriend(UPDATE_NAME, Long.valueOf(target.getTargetId()), displayName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String s, String s1, Object o) {
				friendsOperationListener.onFailure(UPDATE_NAME, s1);
			}
			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Relation removal and the DELETE notification happen only when a relation service is found.
	 * Conversation deletion still runs either way, mapping the same "10001" biz type to its
	 * conversation and entity types.
	 */
	public static void deleteRelation(String targetId){
		final Target target = Target.obtain("3",targetId);
		RelationParam param = new RelationParam(target);
		param.setBizType("10001");

		// Both service lookups dereference the container's result directly, keyed on the current
		// identifier and "im_cc".
		RelationService relationService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_cc")
				.getRelationService();
		if (relationService != null) {
			relationService.deleteLocalRelationsByIndex(Arrays.asList(param), null);
			FriendsOperation.operateFriend(DELETE, Long.valueOf(target.getTargetId()), null);
		}
		ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_cc")
				.getConversationService();
		if (conversationService == null) {
			MessageLog.e("FriendOpCenter", "deleteRelation err conversationService is null");
			return;
		}
		CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType("10001");
		// Integer.valueOf("10001") yields 10001. The callback only logs success in debug builds,
		// and errors are ignored.
		conversationService.deleteConversation(Collections.singletonList(ConversationIdentifier.obtain(target, types.cvsType, Integer.valueOf("10001"), types.entityType)), null, new DataCallback<List<Boolean>>() {
			@Override
			public void onData(List<Boolean> booleans) {
				if(MessageLog.isDebug()){
					MessageLog.d("FriendOpCenter", "deleteConversation success \n" + JSON.toJSONString(booleans));
				}
			}

			@Override
			public void onError(String s, String s1, Object o) {

			}

			@Override
			public void onComplete() {

			}
		});
	}

}
