/*
 * Rx forms of group member edits and of invitation and join decisions, each emitting a Boolean and
 * using the service.inter Target type. The four invite and join methods take a conversation target
 * and a group target separately, plus a string extension map. Implementors also expose account
 * identity and an event channel.
 */
package com.taobao.message.service.rx.service;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 数据 SDK 的 GroupExtService 的 Rx 形式
 */
public interface RxGroupExtService extends IdentifierSupport, EventChannelSupport {

    Observable<Boolean> modifyGroupMemberNickName(Target target, String nickName);

    Observable<Boolean> modifyGroupMemberRole(Target target, int role);

    Observable<Boolean> acceptInvite(Target conversationId, Target groupId, Map<String, String> extMap);

    Observable<Boolean> rejectInvite(Target conversationId, Target groupId, Map<String, String> extMap);

    Observable<Boolean> acceptJoin(Target conversationId, Target groupId, Map<String, String> extMap);

    Observable<Boolean> rejectJoin(Target conversationId, Target groupId, Map<String, String> extMap);
}
