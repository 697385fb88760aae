// Stand-in for the data binding library's observable short (its AAR is not on Maven Central): holds a value and tells its callbacks when it changes.
package android.databinding;

import java.io.Serializable;

public class ObservableShort extends BaseObservable implements Serializable {
    private short mValue;

    public ObservableShort() {
    }

    public ObservableShort(short value) {
        mValue = value;
    }

    public short get() {
        return mValue;
    }

    public void set(short value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
