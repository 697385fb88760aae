/*
 * Base type for the rules a mask applies; it declares no members of its own.
 */
package com.taobao.gpuview.support.mask;

public abstract class AMaskRule {

}
