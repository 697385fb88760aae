package com.taobao.taopai.business.template.animation;

import java.util.LinkedHashMap;

/**
 * An animation template as its JSON file gives it: the drawing content with ${name} placeholders,
 * and for each parameter its title, type and default, keyed by name in declaration order.
 */
public class AnimationTemplate {

    public String content;

    public LinkedHashMap<String, String> paramsName;

    public LinkedHashMap<String, AnimationParameter.Type> paramsTypes;

    public LinkedHashMap<String, String> defaultParams;
}
