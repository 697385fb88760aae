// Stand-in for the Atlas kernel (main dex) bundle: its bundle name.
package android.taobao.atlas.startup.patch;

public class KernalBundle {

    public static final String KERNAL_BUNDLE_NAME = "com.taobao.maindex";
}
