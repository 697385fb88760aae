// Stand-in for an obfuscated logging helper of the maker's libraries: a(tag, message) writes a debug line to android.util.Log.
package b;

import android.util.Log;

public class b_2 {
    public static void a(String tag, String message) {
        Log.d(tag, message == null ? "null" : message);
    }
}
