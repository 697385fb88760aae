/*
 * A process-wide registry of observers: addObserver ignores one already present, and
 * notifyObservers calls updata on each registered observer in the order they were added.
 */
package com.taobao.interact.publish.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The open publish screens; notifyObservers tells each of them the flow has ended.
 */
public class Observable {

    private static final Observable INSTANCE = new Observable();

    private final List<Observer> mObservers = new ArrayList<>();

    public static Observable getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(Observer observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers() {
        List<Observer> observers;
        synchronized (this) {
            // Copying the list under the lock means updata can add or delete observers without
            // disturbing the loop, and no lock is held while the observers run.
            observers = new ArrayList<>(mObservers);
        }
        for (Observer observer : observers) {
            observer.updata();
        }
    }
}
