/*
 * Plain holder for a display name and an avatar URL, both null until assigned.
 */
package com.taobao.message.datasdk.kit.provider.relation;

public class RelationBusiness {
    public String displayName;
    public String avatarURL;
}
