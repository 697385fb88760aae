/*
 * Single Rx query that lists GroupMember models for a wrapper SDK Target and a group role string.
 */
package com.taobao.message.service.rx.service;

import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;

import java.util.List;

/**
 * 群成员服务的 Rx 形式
 */
public interface RxGroupMemberService {

    Observable<List<GroupMember>> listGroupMemberWithGroupRole(Target target, String groupRole);
}
