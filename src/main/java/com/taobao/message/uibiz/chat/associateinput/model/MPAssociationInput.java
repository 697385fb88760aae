/*
 * Holds one suggestion reply: the keywords and target it was requested for, analysis strings from
 * the server, and the suggested questions, each a message id with the text that is sent when
 * tapped.
 */
package com.taobao.message.uibiz.chat.associateinput.model;

import java.util.List;

public class MPAssociationInput {
    private String keyword;

    private String targetId;

    private List<String> analysis;

    private List<Question> questionList;

    public List<String> getAnalysis() {
        return analysis;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setAnalysis(List<String> analysis) {
        this.analysis = analysis;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * One suggested question; it has no setters, and its fields hold 0 or "" only when the reply
     * omitted them on the first output.
     */
    public static class Question{
        int msgId;
        String content;
        public String getContent() {
            return content;
        }

        public int getMsgId() {
            return msgId;
        }

        public Question(int msgId, String content) {
            this.msgId = msgId;
            this.content = content;
        }
    }
}
