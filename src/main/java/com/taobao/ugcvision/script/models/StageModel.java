package com.taobao.ugcvision.script.models;

import java.io.Serializable;
import java.util.List;

public class StageModel implements Serializable {
    public List<SceneModel> scenes;
    public List<PostProcessModel> postProcesses;
}
