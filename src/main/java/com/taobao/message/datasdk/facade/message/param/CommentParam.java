/*
 * Plain mutable holder for a comment reply. It carries what the commented message shows (author
 * head and nick, type, image, content), the reply text and @ users, and the ids that tie it to its
 * source message. Fields start null, or 0 for the count, and getters return exactly what was set,
 * with no copying or checks.
 */
package com.taobao.message.datasdk.facade.message.param;

import java.util.List;

/**
 * 评论回复参数：被评论消息的发送者头像和昵称、类型、图片和内容，评论文字和 @ 的用户，
 * 以及源消息 code、评论 id 和评论总数
 */
public class CommentParam {
    private String head;
    private String nick;
    private String type;
    private String image;
    private String content;
    private String text;
    private List<String> atUserIds;
    private String mainMsgCode;
    private String commentId;
    /**
     * Total comments on the source message. It is a plain int with no check, so a negative value
     * is kept as given.
     */
    private int commentCount;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getAtUserIds() {
        return atUserIds;
    }

    public void setAtUserIds(List<String> atUserIds) {
        // The list is kept by reference, so later changes made by the caller show through
        // getAtUserIds.
        this.atUserIds = atUserIds;
    }

    public String getMainMsgCode() {
        return mainMsgCode;
    }

    public void setMainMsgCode(String mainMsgCode) {
        this.mainMsgCode = mainMsgCode;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
