/*
 * Turns a StandardScript into an exported string.
 */
package com.taobao.ugcvision.script;

public interface IScriptExporter {
    String export(StandardScript meta);
}
