// Stand-in for the WindVane log contract: an app's log implementation (levels d, e, i, v, w, with or without a throwable).
package android.taobao.windvane.util.log;

public interface ILog {

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    boolean isLogLevelEnabled(int level);

    void log(int priority, String tag, String msg);
}
