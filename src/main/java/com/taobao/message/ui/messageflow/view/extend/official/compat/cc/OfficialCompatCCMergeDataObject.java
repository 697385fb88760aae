/*
 * Plain holder of merge data: a description, a topic and two integer fields.
 */
package com.taobao.message.ui.messageflow.view.extend.official.compat.cc;

public class OfficialCompatCCMergeDataObject {

    public String mergeDesc;
    public String mergeTopic;
    public int mergeConut;
    public int mergeLevel;
}
