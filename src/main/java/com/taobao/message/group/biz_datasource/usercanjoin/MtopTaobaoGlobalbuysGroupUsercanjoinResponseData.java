package com.taobao.message.group.biz_datasource.usercanjoin;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The check's result code (0 when it ran), its message, and each user's answer by user id.
 */
public class MtopTaobaoGlobalbuysGroupUsercanjoinResponseData implements IMTOPDataObject {

    public int code;
    public String message;
    public Map<String, GroupUserJoinMessage> resultMap;
}
