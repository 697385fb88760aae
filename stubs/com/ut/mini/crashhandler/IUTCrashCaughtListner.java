// Stand-in for the user-tracking SDK: listener of caught crashes.
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
}
