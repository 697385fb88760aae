package android.support.v7.taobao;

/**
 * The app's action bar styles.
 */
public class TBActionBar {
    public enum ActionBarStyle {
        NORMAL,
        DARK
    }
}
