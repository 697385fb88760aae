/*
 * Joins script editing, mode handling and worker registration into the single type DirectorPool
 * hands out.
 */
package com.taobao.ugcvision.director;

public interface IHardDirector extends IScriptWriter, IDirector, IWorkerManager {
}
