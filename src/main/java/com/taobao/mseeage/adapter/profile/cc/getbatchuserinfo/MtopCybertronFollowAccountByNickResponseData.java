/*
 * Holds one user's profile in which nick, display name and user id arrive encrypted. They are
 * turned back into plain values through SecUtils.decryptBySecurityGuard with the application taken
 * from Env. getUserId decrypts sUserId on demand and caches the parsed number in userId. decrypt
 * overwrites nick and displayName in place and also sets userId. Each call of decrypt feeds the
 * current nick and displayName to the decryptor again, so a second call works on values that are
 * already decrypted. All other members plainly store and return values.
 */
package com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.SecUtils;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCybertronFollowAccountByNickResponseData implements Serializable, IMTOPDataObject {

    private static final long serialVersionUID = 1L;
    private String  cvsType;
    private int     friend;
    private String  phoneNum;
    private String  ext;
    private String  headImgUr;
    private String  nick;
    private String  displayName;
    private Boolean isQuiet;
    /**
     * Starts as null, while isShowCount starts as true and modifyTime as 0.
     */
    private Integer userType = null;
    private Long    srcUserId;
    private String  openTarget;
    private Integer userTag;
    private String  uTag;
    private UStyle  uStyle;
    private Integer relationType;
    private Integer uType;
    private Integer shopId;
    private Boolean isShowCount = true;
    private long    modifyTime  = 0L;
    /**
     * Encrypted form of the user id; both getUserId and decrypt parse userId from it.
     */
    private String sUserId;
    /**
     * -1 marks the id as not yet decrypted; any value of 0 or below makes getUserId try decryption
     * again.
     */
    private Long userId = -1L;
    private List<String> linkGroup;

    public String getCvsType() {
        return cvsType;
    }

    public void setCvsType(String cvsType) {
        this.cvsType = cvsType;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getsUserId() {
        return sUserId;
    }

    public void setsUserId(String sUserId) {
        this.sUserId = sUserId;
    }


    /**
     * A positive cached id is returned directly. Otherwise sUserId is decrypted and parsed. For
     * example, if it decrypts to "12345", userId becomes 12345 and later calls skip decryption. If
     * parsing fails, the stack trace is printed and the old value (for example -1) is returned,
     * and the next call tries again.
     */
    public Long getUserId() {
        // lazily decrypt the user id from the encrypted sUserId
        if(userId<=0) {
            String decryptId = SecUtils.decryptBySecurityGuard(Env.getApplication(), this.sUserId);
            try {
                // Long.parseLong throws on null or non-numeric text, and the catch then leaves
                // userId unchanged.
                userId = Long.parseLong(decryptId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getHeadImgUr() {
        return headImgUr;
    }

    public void setHeadImgUr(String headImgUr) {
        this.headImgUr = headImgUr;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public Boolean getIsQuiet() {
        return isQuiet;
    }

    public void setIsQuiet(Boolean isQuiet) {
        this.isQuiet = isQuiet;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Long getSrcUserId() {
        return srcUserId;
    }

    public void setSrcUserId(Long srcUserId) {
        this.srcUserId = srcUserId;
    }

    public String getOpenTarget() {
        return openTarget;
    }

    public void setOpenTarget(String openTarget) {
        this.openTarget = openTarget;
    }

    public Integer getUserTag() {
        return userTag;
    }

    public void setUserTag(Integer userTag) {
        this.userTag = userTag;
    }

    public String getuTag() {
        return uTag;
    }

    public void setuTag(String uTag) {
        this.uTag = uTag;
    }

    public UStyle getuStyle() {
        return uStyle;
    }

    public void setuStyle(UStyle uStyle) {
        this.uStyle = uStyle;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    public Integer getuType() {
        return uType;
    }

    public void setuType(Integer uType) {
        this.uType = uType;
    }

    public Boolean getIsShowCount() {
        return isShowCount;
    }

    public void setIsShowCount(Boolean isShowCount) {
        this.isShowCount = isShowCount;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public List<String> getLinkGroup() {
        return linkGroup;
    }

    public void setLinkGroup(List<String> linkGroup) {
        this.linkGroup = linkGroup;
    }

    public Integer getShopId() {
        return shopId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    /**
     * Replaces nick and displayName with their decrypted forms, then sets userId from sUserId.
     * Unlike getUserId, this runs whatever the cached userId is.
     */
    public void decrypt(){
        setNick(SecUtils.decryptBySecurityGuard(Env.getApplication(),this.getNick()));
        setDisplayName(SecUtils.decryptBySecurityGuard(Env.getApplication(),this.getDisplayName()));
        String decryptId = SecUtils.decryptBySecurityGuard(Env.getApplication(),this.getsUserId());
        // An empty or null result skips parsing, so userId keeps its previous value. Text that
        // does not parse is caught below with the same effect.
        if(!TextUtils.isEmpty(decryptId)) {
            try {
                this.setUserId(Long.parseLong(decryptId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
