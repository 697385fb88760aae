// Stand-in for the follow SDK's request of a follow or unfollow of a public account.
package com.taobao.relationship.mtop;

public class FollowReqContext {

    public long pubAccountId;
    public int accountType;
    public String originBiz;
    public String originPage;
    public int type;
    public int option;

    @Override
    public String toString() {
        return "FollowReqContext{pubAccountId=" + pubAccountId + ", accountType=" + accountType
                + ", originBiz=" + originBiz + ", originPage=" + originPage + ", type=" + type
                + ", option=" + option + "}";
    }
}
