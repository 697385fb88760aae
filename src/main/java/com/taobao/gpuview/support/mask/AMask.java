/*
 * Base for masks: each subclass supplies the texture drawn as the mask, and callers set the rule
 * that decides how its colors apply.
 */
package com.taobao.gpuview.support.mask;

import com.taobao.gpuview.base.gl.texture.GLTexture;

public abstract class AMask {

    protected AMaskRule rule;

    public AMaskRule getRule() {
        return rule;
    }

    public void setRule(AMaskRule rule) {
        this.rule = rule;
    }

    public abstract GLTexture getTexture();
}
