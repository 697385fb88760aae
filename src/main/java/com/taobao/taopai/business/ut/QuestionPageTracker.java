/*
 * Page tracker singleton that gives ActivityTracker the Page_Problem page id and its spm-cnt.
 */
package com.taobao.taopai.business.ut;

public class QuestionPageTracker extends ActivityTracker {

    public static final QuestionPageTracker INSTANCE = new QuestionPageTracker();

    public QuestionPageTracker() {
        super("Page_Problem", "a211fk.10471546");
    }

}
