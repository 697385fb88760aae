/*
 * Exposes group operations as static actions that take a TNodeModuleActionContext. Each one reads
 * targetId, bizType and other keys from the JSONObject in context.b and maps bizType through
 * CvsBizTypeMapper to a data source type. It then calls either the DataSDKService group service
 * for that data source or GroupBizDatasource. The asynchronous result comes back through
 * context.c.onSuccess as a JSONObject keyed "data" or "error", so failures also arrive through
 * onSuccess and a caller tells outcomes apart by key. The class has no fields, so calls share no
 * state and can run in any order, and every onComplete is left empty.
 */
package com.taobao.message.ui.tnode.module;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.group.biz_datasource.GroupBizDatasource;
import com.taobao.message.group.model.GroupMemberVO;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class NodeGroupModule implements TNodeActionService.IActionServiceNativeModule {


    /**
     * Looks up the single group for targetId through listGroupWithTargets with
     * REMOTE_WHILE_LACK_LOCAL, and replies with that Group under "data".
     */
    @Keep
    public static void getGroupWithTarget(TNodeActionService.TNodeModuleActionContext context) {
        if(context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) context.b;
            String targetId = null;
            // bizType starts at "1", so a request without a bizType key still passes the emptiness
            // check below; an explicit null or empty bizType value overrides this default and
            // fails the check.
            String bizType = "1";
            if (jsonObject.containsKey("targetId")) {
                targetId = jsonObject.getString("targetId");                                        //会话id
            }
            if (jsonObject.containsKey("bizType")) {
                bizType = jsonObject.getString("bizType");                                          //会话类型
            }
            // When targetId is missing or empty, the reply is the "param empty" error, sent at
            // once without any service call.
            if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType)) {
                CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                List<Target> targetList = new ArrayList<>();
                targetList.add(Target.obtain(targetId));
                // The DataSDKService is fetched on every call, keyed by the identifier and the
                // mapped dataSourceType, so two bizType values that map to different data sources
                // reach different services.
                GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType)
                        .getGroupService().listGroupWithTargets(targetList, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Group>>>() {
                    @Override
                    public void onData(Result<List<Group>> result) {
                        // Exactly one group counts as a hit; a null result, null data, an empty
                        // list or several groups all give a reply whose "error" entry is put with
                        // a null value.
                        if(result != null && result.getData() != null && result.getData().size() == 1){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("data", result.getData().get(0));
                            context.c.onSuccess(context, jsonObject);
                        }else{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("error", null);
                            context.c.onSuccess(context, jsonObject);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String message, Object data) {
                        JSONObject jsonObject = new JSONObject();
                        // errorCode and data are dropped; only the message text reaches the reply.
                        jsonObject.put("error", message);
                        context.c.onSuccess(context, jsonObject);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", "param empty");
                context.c.onSuccess(context, jsonObject);
            }
        }
    }




    /**
     * Fetches the members of group targetId through GroupBizDatasource.getGroupAllMembers instead
     * of the group service; unlike getGroupWithTarget, bizType has no default, so a request
     * without it fails with an error.
     */
    @Keep
    public static void getGroupAllMember(TNodeActionService.TNodeModuleActionContext context) {
        if(context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) context.b;
            String targetId = null;
            String bizType = null;
            if (jsonObject.containsKey("targetId")) {
                targetId = jsonObject.getString("targetId");                                        //会话id
            }
            if (jsonObject.containsKey("bizType")) {
                bizType = jsonObject.getString("bizType");                                          //会话类型
            }
            if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType)) {
                CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                Map<String, Object> ext = new HashMap<>();
                // ext passes 15 under "max_count", the only option given to getGroupAllMembers.
                ext.put("max_count", 15);
                GroupBizDatasource.getGroupAllMembers(targetId, types.dataSourceType, ext, new DataCallback<List<GroupMemberVO>>() {
                    @Override
                    public void onData(List<GroupMemberVO> groupMembers) {
                        JSONObject jsonObject = new JSONObject();
                        // The member list is put as it arrives, so a null or empty list still
                        // produces a "data" reply rather than an error.
                        jsonObject.put("data", groupMembers);
                        context.c.onSuccess(context, jsonObject);
                    }

                    @Override
                    public void onError(String errorCode, String message, Object data) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("error", message);
                        context.c.onSuccess(context, jsonObject);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", "parm empty");
                context.c.onSuccess(context, jsonObject);
            }
        }
    }


    /**
     * Resolves the listed users as members of group targetId through
     * GroupBizDatasource.mergeDatasourceGroupMembers and replies with the resulting GroupMemberVO
     * list.
     */
    @Keep
    public static void getGroupMemberWithTargets(TNodeActionService.TNodeModuleActionContext context) {
        if(context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) context.b;
            String targetId = null;
            String bizType = null;
            JSONArray userIdList = null;
            // targetId and userIdList are read only when both keys are present; if either key is
            // missing, both stay null and the request ends in "param empty".
            if (jsonObject.containsKey("targetId") && jsonObject.containsKey("userIdList")) {
                targetId = jsonObject.getString("targetId");                                        //会话id
                userIdList = jsonObject.getJSONArray("userIdList");                            //目标id列表
            }
            if (jsonObject.containsKey("bizType")) {
                bizType = jsonObject.getString("bizType");                                          //会话类型
            }
            // Only a null userIdList is rejected; an empty array passes and sends an empty target
            // list.
            if (!TextUtils.isEmpty(targetId) && userIdList != null && !TextUtils.isEmpty(bizType)) {
                CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                List<Target> targetIds = new ArrayList<>();
                for(int i = 0; i < userIdList.size(); i++){
                    // Each entry is read as a string and wrapped in a Target with the same "3"
                    // type that modifyGroupMemberNickName uses for members, in array order; for
                    // example, ["u1","u2"] gives two Targets, u1 first.
                    targetIds.add(Target.obtain("3", userIdList.getString(i)));
                }
                GroupBizDatasource.mergeDatasourceGroupMembers(targetId, targetIds, types.dataSourceType, new DataCallback<List<GroupMemberVO>>() {
                    @Override
                    public void onData(List<GroupMemberVO> groupMembers) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", groupMembers);
                        context.c.onSuccess(context, jsonObject);
                    }

                    @Override
                    public void onError(String errorCode, String message, Object data) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("error", message);
                        context.c.onSuccess(context, jsonObject);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", "param empty");
                context.c.onSuccess(context, jsonObject);
            }
        }
    }



    //会话自定义昵称
    @Keep
    public static void modifyGroupMemberNickName(TNodeActionService.TNodeModuleActionContext context) {
        // Sets a member's display name in group targetId: only the "name" value inside updateParam
        // is forwarded, as "displayName" in ext, and any other keys in updateParam are ignored.
        if(context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) context.b;
            String targetId = null;
            String bizType = null;
            String userId = null;
            Map updateParam = null;
            // targetId and userId are filled only together, so a non-empty targetId below implies
            // the memberId key was present.
            if (jsonObject.containsKey("targetId") && jsonObject.containsKey("memberId")) {
                targetId = jsonObject.getString("targetId");
                userId = jsonObject.getString("memberId");
            }
            if (jsonObject.containsKey("bizType")) {
                bizType = jsonObject.getString("bizType");                                          //会话类型
            }
            if (jsonObject.containsKey("updateParam")) {
                // getObject converts the nested JSON object into a Map; a request without an
                // "updateParam" key leaves it null and fails the check.
                updateParam = jsonObject.getObject("updateParam", Map.class);
            }
            if (!TextUtils.isEmpty(targetId) && updateParam != null && !TextUtils.isEmpty(bizType)) {
                CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                Map<String, String> ext = new HashMap<>();
                // "name" must be a String or absent: a value of another type makes this cast
                // throw, and an absent one puts null as displayName.
                ext.put("displayName", (String)updateParam.get("name"));
                GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType).
                        getGroupService().updateGroupMember(Target.obtain(targetId), Target.obtain("3", userId), ext, new DataCallback<GroupMember>() {
                            @Override
                            public void onData(GroupMember data) {
                                // A null member in onData counts as a failure and is replied as
                                // the "data empty" error.
                                if(data != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("data", data);
                                    context.c.onSuccess(context, jsonObject);
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("error", "data empty");
                                    context.c.onSuccess(context, jsonObject);
                                }
                            }
                            @Override
                            public void onError(String errorCode, String message, Object data) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("error", message);
                                context.c.onSuccess(context, jsonObject);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", "param empty");
                context.c.onSuccess(context, jsonObject);
            }
        }
    }





    /**
     * Sends the updateParam map unchanged to the group service's updateGroup for group targetId;
     * the updated Group is replied under "data", and a null one as the "data empty" error.
     */
    @Keep
    public static void updateGroup(TNodeActionService.TNodeModuleActionContext context) {
        if(context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) context.b;
            String targetId = null;
            String bizType = null;
            Map updateParam = null;
            if (jsonObject.containsKey("targetId")) {
                targetId = jsonObject.getString("targetId");
            }
            if (jsonObject.containsKey("bizType")) {
                bizType = jsonObject.getString("bizType");                                          //会话类型
            }
            if (jsonObject.containsKey("updateParam")) {
                // The whole converted map is forwarded without filtering, so whatever keys the
                // caller sends reach updateGroup.
                updateParam = jsonObject.getObject("updateParam", Map.class);
            }
            if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType) && updateParam != null) {
                CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType).
                        getGroupService().updateGroup(Target.obtain(targetId), updateParam, new DataCallback<Group>() {
                            @Override
                            public void onData(Group data) {
                                // Success is judged only by a non-null Group, with no check of its
                                // contents.
                                if(data != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("data", data);
                                    context.c.onSuccess(context, jsonObject);
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("error", "data empty");
                                    context.c.onSuccess(context, jsonObject);
                                }
                            }

                            // Errors from updateGroup are reported under the "error" key.
                            @Override
                            public void onError(String errorCode, String message, Object data) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("error", message);
                                context.c.onSuccess(context, jsonObject);
                            }

                            @Override
                            public void onComplete() {

                            }

                        });
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", "param empty");
            context.c.onSuccess(context, jsonObject);
        }
    }


    /**
     * Disbands group targetId and can pass along a list of linked group ids; the outcome is
     * replied as "success" or "fail" under "data".
     */
    @Keep
    public static void disbandGroup(TNodeActionService.TNodeModuleActionContext context) {
        if(context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) context.b;
            String targetId = null;
            String bizType = null;
            String linkGroupJson = null;
            if (jsonObject.containsKey("targetId")) {
                targetId = jsonObject.getString("targetId");
            }
            if (jsonObject.containsKey("bizType")) {
                bizType = jsonObject.getString("bizType");                                          //会话类型
            }
            // linkgroup must be an array of objects that each carry a targetId; these ids are
            // gathered in order and serialized into one JSON array string.
            if (jsonObject.containsKey("linkgroup")) {
                JSONArray array = jsonObject.getJSONArray("linkgroup");
                // A missing or empty array leaves linkGroupJson null, so no "linkgroup" entry is
                // sent.
                if(array != null && array.size() > 0){
                    String[] linkgroups = new String[array.size()];
                    for(int i = 0; i < array.size(); i++){
                        // For example, [{"targetId":"g1"},{"targetId":"g2"}] becomes the string
                        // ["g1","g2"]; an entry without targetId leaves null in that slot.
                        linkgroups[i] = array.getJSONObject(i).getString("targetId");
                    }
                    linkGroupJson = JSONObject.toJSONString(linkgroups);
                }
            }
            if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType)) {
                CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                // ext stays null instead of becoming an empty map when there are no linked groups,
                // so disbandGroup receives null in that case.
                Map<String, String> ext = null;
                if(!TextUtils.isEmpty(linkGroupJson)){
                    ext = new HashMap<>();
                    ext.put("linkgroup", linkGroupJson);
                }
                GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType).
                        getGroupService().disbandGroup(Target.obtain(targetId), ext, new DataCallback<Boolean>() {
                            @Override
                            public void onData(Boolean data) {
                                // Only Boolean.TRUE maps to "success"; false or null map to
                                // "fail", and both go under "data", because only onError produces
                                // an "error" reply.
                                if(data != null && data) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("data", "success");
                                    context.c.onSuccess(context, jsonObject);
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("data", "fail");
                                    context.c.onSuccess(context, jsonObject);
                                }
                            }

                            @Override
                            public void onError(String errorCode, String message, Object data) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("error", message);
                                context.c.onSuccess(context, jsonObject);
                            }

                            @Override
                            public void onComplete() {

                            }

                        });
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", "param empty");
            context.c.onSuccess(context, jsonObject);
        }
    }


    /**
     * Asks the group service to exit from group targetId with no extra parameters; the reply
     * follows the same "success"/"fail" mapping as disbandGroup.
     */
    @Keep
    public static void exitFromGroup(TNodeActionService.TNodeModuleActionContext context) {
        if(context.b instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) context.b;
            String targetId = null;
            String bizType = null;
            if (jsonObject.containsKey("targetId")) {
                targetId = jsonObject.getString("targetId");
            }
            if (jsonObject.containsKey("bizType")) {
                bizType = jsonObject.getString("bizType");                                          //会话类型
            }
            if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType)) {
                CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType).
                        getGroupService().exitFromGroup(Target.obtain(targetId), new DataCallback<Boolean>() {
                            @Override
                            public void onData(Boolean data) {
                                // A null Boolean is treated as false, so the reply is "fail" and
                                // no exception is thrown.
                                if(data != null&& data) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("data", "success");
                                    context.c.onSuccess(context, jsonObject);
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("data", "fail");
                                    context.c.onSuccess(context, jsonObject);
                                }
                            }

                            @Override
                            public void onError(String errorCode, String message, Object data) {
                                // As in the other actions, only the message text of the failure is
                                // passed back, under "error".
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("error", message);
                                context.c.onSuccess(context, jsonObject);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", "param empty");
            context.c.onSuccess(context, jsonObject);
        }
    }


}
