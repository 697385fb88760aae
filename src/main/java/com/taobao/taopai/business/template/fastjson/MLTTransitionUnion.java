/*
 * Extends MLTTransition without adding members, so it reuses its transition fields unchanged.
 */
package com.taobao.taopai.business.template.fastjson;

import com.taobao.taopai.business.template.mlt.MLTTransition;

public class MLTTransitionUnion extends MLTTransition {

}
