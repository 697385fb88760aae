package com.taobao.message.datacenter.biz.base;

import com.taobao.message.datacenter.biz.model.ContactVO;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * The account's own base information: its avatar, and a refresh of the user's info.
 */
public interface BaseInfoService {

    void reflushUserInfo();

    void getSelfHeadUrl(DataCallback<Result<List<ContactVO>>> dataCallback);
}
