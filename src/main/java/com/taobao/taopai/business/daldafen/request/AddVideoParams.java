package com.taobao.taopai.business.daldafen.request;

import java.io.Serializable;

/**
 * Adds an uploaded video to the seller's video library.
 */
public class AddVideoParams implements Serializable {

    public String fileId;

    public String title;

    public String description;

    public int groupId;
}
