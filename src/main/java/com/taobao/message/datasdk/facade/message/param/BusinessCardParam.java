/*
 * Describes a contact card to share. The title and picture go to the shared base class through the
 * two-argument constructor. The card's nick, subtitle, source, source icon and user id start null
 * and are filled one by one through the setters after construction.
 */
package com.taobao.message.datasdk.facade.message.param;

public class BusinessCardParam extends AbstractShareParam {

    private String nick;
    
    private String subtitle;
    
    private String source;
    
    private String sourceIconUrl;

    private String userId;
    public BusinessCardParam(String title, String pic) {
        super(title, pic);
    }
    
    /**
     * Passes nothing to the base class; every field declared here starts null until its setter is
     * called.
     */
    public BusinessCardParam() {
    }

    public String getNick() {
        return nick;
    }

    public String getSource() {
        return source;
    }

    public String getSourceIconUrl() {
        return sourceIconUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceIconUrl(String sourceIconUrl) {
        this.sourceIconUrl = sourceIconUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
