/*
 * Serializable data holder for one audio entry of a script: identity, source paths, length, seek
 * offset and album metadata.
 */
package com.taobao.ugcvision.script.models;

import java.io.Serializable;

public class AudioModel extends BaseModel implements Serializable {
    public String id;
    public String type;
    public long length;
    public int seekTime;
    public String src;
    public String resourcePath;
    public String resourceId;
    public int context;
    public String author;
    public String albumName;
}
