/*
 * Wraps the friend-related Mtop calls (add, check, delete, rename, block or unblock, accept) as
 * static methods. Each one builds a session-bound request with a JSON data string, sends it
 * through RemoteBusiness and reports back through a listener. On success, every mutating call
 * first notifies its optional FriendsOperationListener and then runs operateFriend, which may
 * clear the cached friend list and always sends a local broadcast with the type code, user id and
 * optional extra. System errors go to the same handler as business errors, so callers see one
 * failure path. queryFriend answers from the local content provider first and then, unless told to
 * stay local, asks the server.
 */
package com.taobao.tao.msgcenter.friend;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.Globals;
import com.taobao.tao.msgcenter.MsgContract;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Holds no state: every member is a constant or a static method, and each call builds its own
 * request.
 */
public class FriendsOperation {

    /**
     * Intent extra keys that FriendsUtils.sendFriendsBroadcast uses for the user id, the operation
     * type and the optional extra text.
     */
    public static final String USR_ID = "id";
    public static final String TYPE = "type";
    public static final String EXT = "ext";
    /**
     * Operation type codes passed to listeners and broadcasts; the codes 100 to 103 also make
     * operateFriend clear the friend list cache.
     */
    public static final int ADD = 100;
    public static final int UPDATE_NAME = 101;
    public static final int DELETE = 102;
    public static final int ACCEPT = 103;
    /**
     * Block codes sit at 110 and above, which FriendsUtils.isMajorOperation uses to tell them
     * apart from the 100-range codes.
     */
    public static final int BLOCK = 110;
    public static final int UNBLOCK = 111;
    /**
     * Action of the local broadcast sent after each successful operation.
     */
    public static final String ACTION = "FriendsOperation";
    public static final String TAG = "FriendsOperation";

    /**
     * Sends a friend request. friendFlag goes through FriendsUtils.encodeNumber first, so a purely
     * numeric flag goes out XOR-masked and any other text goes as is.
     */
    public static void addFriend(String requestRemark, final String friendFlag, final long flagType, String contactName, @Nullable final FriendsOperationListener listener) {
        final MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.redbull.contacts.friendrequest");
        request.setVersion("3.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);
        JSONObject data = new JSONObject();
        data.put("requestRemark", requestRemark);
        data.put("flagType", flagType);
        data.put("friendFlag", FriendsUtils.encodeNumber(friendFlag));
        data.put("contactName", contactName);
        request.setData(data.toString());
        RemoteBusiness mtopBuilder = RemoteBusiness.build(request, TaoHelper.getTaoPackageInfo()).setBizId(37);
        mtopBuilder.useWua();
        mtopBuilder.registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Only when flagType is 0 is the raw, unencoded flag taken as the user id. For
                // example, flagType 0 with friendFlag "12345" broadcasts id 12345, while any other
                // flagType broadcasts 0.
                final long friendUserId = 0 == flagType ? Long.parseLong(friendFlag) : 0;
                // The listener hears the result before operateFriend clears the cache and
                // broadcasts; a null response yields null data rather than an exception.
                if (listener != null)
                    listener.onSuccess(ADD, null == mtopResponse ? null : mtopResponse.getDataJsonObject());
                operateFriend(ADD, friendUserId, null);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                if (listener != null)
                    listener.onFailure(ADD, FriendsUtils.processErrorInfo(mtopResponse));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                // System errors reuse onError, so listeners get a single onFailure path carrying
                // the message from processErrorInfo.
                onError(requestType, mtopResponse, o);
            }
        }).startRequest();

    }

    /**
     * Reports in up to two steps: onLocalReturn is called once, then, unless onlyFromLocal is
     * true, either onServerSuccess or onError follows the server check. checkType is sent as given
     * and may be null.
     */
    public static void queryFriend(@NonNull final String userId, final boolean onlyFromLocal, @Nullable String checkType, @NonNull final QueryFriendListener listener) {
        // The user id is appended as a path segment of the friend content URI. Columns are read
        // back by position in this projection order, so index 2 is USER_ID.
        Cursor c = Globals.getApplication().getContentResolver().query(MsgContract.Friend.CONTENT_URI.buildUpon()
                        .appendPath(userId).build(),
                new String[]{
                        "DISPLAY_NAME",
                        "HEAD_IMG",
                        "USER_ID",
                        "PHONE_NUM",
                        "SPELLS",
                        "ACCOUNT",
                        "UNIQUE_ID",
                },
                null,
                null,
                "SPELLS ASC");
        // Handed to the listener even when nothing matches, as an empty member with
        // localCacheExist false.
        FriendMember local = new FriendMember();
        boolean localCacheExist = false;
        if (null != c) {
            // Takes the first row, in SPELLS order, whose USER_ID is not empty, and stops there.
            while (c.moveToNext()) {
                if (TextUtils.isEmpty(c.getString(2))) {
                    //用户为空，过滤
                } else {
                    localCacheExist = true;
                    local.name = c.getString(0);
                    local.photo = c.getString(1);
                    local.userId = c.getString(2);
                    local.phoneNum = c.getString(3);
                    local.spells = c.getString(4);
                    local.nick = c.getString(5);
                    local.uniqueId = c.getString(6);
                    if (TextUtils.isEmpty(local.userId))
                        local.userId = userId;
                    break;
                }
            }
            // Closed whether or not a row matched; a null cursor skips the whole block.
            c.close();
        }
        // Called before any network request, so the local result always arrives first.
        listener.onLocalReturn(localCacheExist, local);
        if (onlyFromLocal)
            return;
        final MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.redbull.contacts.checkfriend");
        request.setVersion("2.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);
        JSONObject data = new JSONObject();
        data.put("friendUserId", userId);
        data.put("checkType", checkType);
        request.setData(data.toString());
        RemoteBusiness.build(request, TaoHelper.getTaoPackageInfo()).showLoginUI(true).setBizId(37).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    // Any exception here, such as a missing field or a null response, is caught
                    // below and turned into onError.
                    boolean isFriend = mtopResponse.getDataJsonObject().getBoolean("isFriend");
                    // Fully qualified because the fastjson JSONObject is imported under the same
                    // simple name; getDataJsonObject returns the org.json type.
                    org.json.JSONObject result = mtopResponse.getDataJsonObject().getJSONObject("relationShip");
                    FriendMember remote = new FriendMember();
                    remote.name = result.getString("name");
                    remote.photo = result.getString("photo");
                    remote.userId = result.getString("userId");
                    remote.phoneNum = result.getString("phoneNum");
                    // A missing or JSON-null relationType becomes null instead of throwing.
                    remote.relationType = result.isNull("relationType") ? null : result.getInt("relationType");
                    // Falls back to the queried id when the server sends an empty userId.
                    if (TextUtils.isEmpty(remote.userId))
                        remote.userId = userId;
                    listener.onServerSuccess(isFriend, remote);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(requestType, mtopResponse, o);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                // Also passes back the user id that was queried.
                listener.onError(FriendsUtils.processErrorInfo(mtopResponse), userId);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                onError(requestType, mtopResponse, o);
            }
        }).startRequest();
    }

    /**
     * Deletes a friend by numeric id; on success the listener gets DELETE, and operateFriend
     * clears the cache and broadcasts the id.
     */
    public static void removeFriend(long friendUserId, @Nullable final FriendsOperationListener listener) {
        final MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.mcl.contacts.deletefriend");
        request.setVersion("1.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);
        JSONObject data = new JSONObject();
        data.put("friendUserId", friendUserId);
        request.setData(data.toString());
        // Final copy of the id for the anonymous listener to capture, since the parameter is not
        // declared final.
        final long friendUserId2Notify = friendUserId;
        RemoteBusiness mtopBuilder = RemoteBusiness.build(request, TaoHelper.getTaoPackageInfo()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (listener != null)
                    listener.onSuccess(DELETE, null == mtopResponse ? null : mtopResponse.getDataJsonObject());
                operateFriend(DELETE, friendUserId2Notify, null);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                if (listener != null)
                    listener.onFailure(DELETE, FriendsUtils.processErrorInfo(mtopResponse));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                onError(requestType, mtopResponse, o);
            }
        });
        // The business id is set on the built request before startRequest sends it.
        mtopBuilder.setBizId(37);
        mtopBuilder.startRequest();

    }

    /**
     * Sets a friend's remark name. On success the new name is passed to operateFriend as the
     * broadcast extra, so receivers can read it under EXT.
     */
    public static void updateName(long friendUserId, @NonNull final String name, @Nullable final FriendsOperationListener listener) {
        final MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.redbull.contacts.updateremarkname");
        request.setVersion("1.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);
        JSONObject data = new JSONObject();
        data.put("friendUserId", friendUserId);
        data.put("remarkName", name);
        request.setData(data.toString());
        final long friendUserId2Notify = friendUserId;
        RemoteBusiness.build(request, TaoHelper.getTaoPackageInfo()).setBizId(37).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (listener != null)
                    listener.onSuccess(UPDATE_NAME, null == mtopResponse ? null : mtopResponse.getDataJsonObject());
                operateFriend(UPDATE_NAME, friendUserId2Notify, name);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                if (listener != null)
                    listener.onFailure(UPDATE_NAME, FriendsUtils.processErrorInfo(mtopResponse));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                onError(requestType, mtopResponse, o);
            }
        }).startRequest();
    }

    /**
     * Blocks or unblocks through setConversation. The type code, BLOCK (110) or UNBLOCK (111), is
     * chosen once and used for both the listener and the broadcast.
     */
    public static void toggleBlockFriend(long friendUserId, final boolean isBlock, @Nullable final FriendsOperationListener listener) {
        final int type = isBlock ? BLOCK : UNBLOCK;
        final MtopRequest request = new MtopRequest();
        request.setApiName("mtop.taobao.amp.im.setConversation");
        request.setVersion("1.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);
        JSONObject data = new JSONObject();
        data.put("targetUserId", friendUserId);
        // The map value is itself a JSON string, built with an anonymous JSONObject subclass, so
        // isBlock true with id 42 sends {"targetUserId":42,"map":"{\"isBlack\":true}"}.
        data.put("map", new JSONObject() {{
            put("isBlack", isBlock);
        }}.toString());
        request.setData(data.toString());
        final long friendUserId2Notify = friendUserId;
        RemoteBusiness mtopBuilder = RemoteBusiness.build(request, TaoHelper.getTaoPackageInfo()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (listener != null)
                    listener.onSuccess(type, null == mtopResponse ? null : mtopResponse.getDataJsonObject());
                // BLOCK and UNBLOCK are not among the cache-clearing cases, so this step only
                // broadcasts.
                operateFriend(type, friendUserId2Notify, null);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                if (listener != null)
                    listener.onFailure(type, FriendsUtils.processErrorInfo(mtopResponse));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                onError(requestType, mtopResponse, o);
            }
        });
        mtopBuilder.setBizId(37);
        mtopBuilder.startRequest();
    }

    /**
     * Shared success step: ADD, UPDATE_NAME, DELETE and ACCEPT clear the cached friend list first,
     * while any other code, such as BLOCK, goes straight to the broadcast.
     */
    public static void operateFriend(int type, long friendUserId, @Nullable String ext) {
        switch (type) {
            case ADD:
            case UPDATE_NAME:
            case DELETE:
            case ACCEPT:
                FriendListData.cleanTaoFriendCache(Globals.getApplication());
                break;
            default:
                break;
        }
        FriendsUtils.sendFriendsBroadcast(type, friendUserId, ext);
    }

    /**
     * Agrees to a pending friend request. The friend id goes out as shareUserId, onlyIdentifier as
     * channel, and source, which may be null, as feedId.
     */
    public static void acceptFriend(long friendUserId, long onlyIdentifier, @Nullable String source, @Nullable final FriendsOperationListener listener) {
        final MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.redbull.contacts.dealfriendrequst");
        request.setVersion("2.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);
        JSONObject data = new JSONObject();
        data.put("operation", "agree");
        data.put("shareUserId", friendUserId);
        data.put("channel", onlyIdentifier);
        data.put("feedId", source);
        request.setData(data.toString());
        final long friendUserId2Notify = friendUserId;
        RemoteBusiness.build(request, TaoHelper.getTaoPackageInfo()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (listener != null)
                    listener.onSuccess(ACCEPT, null == mtopResponse ? null : mtopResponse.getDataJsonObject());
                operateFriend(ACCEPT, friendUserId2Notify, null);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                if (listener != null)
                    listener.onFailure(ACCEPT, FriendsUtils.processErrorInfo(mtopResponse));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                onError(requestType, mtopResponse, o);
            }
        }).startRequest();
    }
}
