package com.taobao.ugcvision.script.models;

import java.io.Serializable;
import java.util.List;

public class PostProcessModel implements Serializable {
    public List<DecorationModel> decors;
}
