// Stand-in for the network SDK's log switches: a(bool) turns the remote log on or off, b(int) sets the level.
package anet.channel.util;

public class ALog {
    private static boolean useTlog;
    private static int level = 5;

    public static void a(boolean enable) {
        useTlog = enable;
    }

    public static void b(int logLevel) {
        level = logLevel;
    }
}
