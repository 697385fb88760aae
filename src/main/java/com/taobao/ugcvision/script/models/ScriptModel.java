package com.taobao.ugcvision.script.models;

import java.io.Serializable;

/**
 * Root of a script JSON file.
 */
public class ScriptModel implements Serializable {
    public String name;
    public String version;
    public DefsModel defs;
    public StageModel stage;
}
