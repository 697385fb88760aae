// Stand-in for the data binding library's observable byte (its AAR is not on Maven Central): holds a value and tells its callbacks when it changes.
package android.databinding;

import java.io.Serializable;

public class ObservableByte extends BaseObservable implements Serializable {
    private byte mValue;

    public ObservableByte() {
    }

    public ObservableByte(byte value) {
        mValue = value;
    }

    public byte get() {
        return mValue;
    }

    public void set(byte value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
