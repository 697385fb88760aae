// Stand-in for the message kit (powermsg) SDK's router: the command stream packets are put on, and the monitor manager.
package com.taobao.tao.messagekit.base;

import com.taobao.tao.messagekit.base.monitor.MonitorManager;
import com.taobao.tao.messagekit.core.model.Package;

import io.reactivex.subjects.PublishSubject;

public class MsgRouter {

    private static final MsgRouter sInstance = new MsgRouter();

    private final PublishSubject<Package> commandStream = PublishSubject.create();
    private final MonitorManager monitorManager = new MonitorManager();

    public static MsgRouter getInstance() {
        return sInstance;
    }

    public static MsgRouter a() {
        return sInstance;
    }

    public PublishSubject<Package> getCommandStream() {
        return commandStream;
    }

    /** the command stream, as the observer packets are sent to */
    public PublishSubject<Package> b() {
        return commandStream;
    }

    /** the monitor manager */
    public MonitorManager c() {
        return monitorManager;
    }
}
