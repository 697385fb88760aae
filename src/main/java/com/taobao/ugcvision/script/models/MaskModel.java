package com.taobao.ugcvision.script.models;

import java.io.Serializable;

/**
 * Mask over a time window; maskId names a visual of the script's defs.
 */
public class MaskModel extends BaseModel implements Serializable {
    public String maskId;
}
