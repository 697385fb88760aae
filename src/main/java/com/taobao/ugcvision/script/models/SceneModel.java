package com.taobao.ugcvision.script.models;

import java.io.Serializable;
import java.util.List;

/**
 * One scene of a script: a placeholder scene is handed out repeat times.
 */
public class SceneModel extends BaseModel implements Serializable {
    public String id;
    public boolean placeholder;
    public int repeat;
    public int originRepeat;
    public VideoModel video;
    public AudioModel audio;
    public TransitionModel transition;
    public List<DecorationModel> decors;
}
