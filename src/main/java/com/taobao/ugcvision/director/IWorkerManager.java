/*
 * Registers and unregisters the IWorker listeners that receive director notifications.
 */
package com.taobao.ugcvision.director;

public interface IWorkerManager {

    void addWorker(IWorker worker);

    void deleteWorker(IWorker worker);
}
