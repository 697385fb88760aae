/*
 * Wraps one value as an observable so changes are pushed to observers, and lets a field derive its
 * value from other fields. set stores the first assignment without notifying and skips a value
 * equal to the current one; otherwise it marks the field changed and notifies with a snapshot
 * copy. The tag picks the channel: with tag "SyncToModel" the copy goes through
 * notifyLinkObservers instead of notifyObservers, which is what linkField listeners receive, and
 * that tag drops back to "DEFAULT" after each set while other tags persist.
 */
package com.taobao.message.zhouyi.databinding;

import com.taobao.message.zhouyi.databinding.observable.LinkObserver;
import com.taobao.message.zhouyi.databinding.observable.Observable;
import com.taobao.message.zhouyi.databinding.transfer.ITypeTransfer;

import java.util.List;

/**
 * Describe: 字段监听
 *.
 */
public class OBField<T> extends Observable implements IObserableField<T> {

    protected T value;
    public String tag = "DEFAULT";
    /**
     * False until a value arrives through the value constructor or set; the first set stores
     * silently.
     */
    private boolean isInit = false;
    private boolean isDoubbleBinding = false;
    private ITypeTransfer typeTransfer;

    public OBField() {
    }

    public OBField(T value) {
        this.value = value;
        this.isInit = true;
    }

    public OBField(ITypeTransfer typeTransfer) {
        this.typeTransfer = typeTransfer;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        if (!isInit) {
            this.value = value;
            isInit = true;
            resetTag();
            return;
        } else {
            // Equal non-null values are skipped; a null current value always falls through to
            // assignment and notification, even when the new value is also null.
            if (this.value != null && this.value.equals(value)) {
                resetTag();
                return;
            } else {
                this.value = value;
            }
        }
        setChanged();
        notifyDataChange();
        // Reset runs after notifying, so notifyDataChange still sees "SyncToModel" and routes
        // through link observers.
        resetTag();
    }

    public void resetTag() {
        if ("SyncToModel".equals(this.tag)) {
            this.tag = "DEFAULT";
        }
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public boolean isDoubbleBinding() {
        return isDoubbleBinding;
    }

    /**
     * Pulls getValue once now and again whenever field notifies its link observers; field is only
     * the trigger, its own value is read through getValue.
     */
    public void linkField(OBField field, IGetValue getValue) {
        set((T) getValue.get());
        field.addLinkObserver(new LinkObserver() {
            @Override
            public void update(Observable o, Object arg) {
                set((T) getValue.get());
            }
        });
    }

    public void linkField(OBField linkField) {
        set((T) linkField.get());
        linkField.addLinkObserver(new LinkObserver() {
            @Override
            public void update(Observable o, Object arg) {
                set((T) linkField.get());
            }
        });
    }

    /**
     * Pulls the combined value through getValue at once, and again each time any of the source
     * fields notifies its link observers.
     */
    public void linkFields(List<OBField> field, IGetValue getValue) {
        set((T) getValue.get());
        for(OBField item : field){
            item.addLinkObserver(new LinkObserver() {
                @Override
                public void update(Observable o, Object arg) {
                    set((T) getValue.get());
                }
            });
        }

    }

    /**
     * Observers receive this copy rather than the live field; it carries tag and value but not the
     * transfer or binding flag, and its isInit stays false.
     */
    public OBField cloneData() {
        OBField field = new OBField();
        field.tag = tag;
        field.value = value;
        return field;
    }

    @Override
    public void notifyDataChange() {
        if ("SyncToModel".equals(this.tag)) {
            notifyLinkObservers(cloneData());
        } else {
            notifyObservers(cloneData());
        }
    }

    /**
     * Tag is set before assignment so the notification inside set is routed by it; e.g. dataType
     * "SyncToModel" sends the copy to link observers, then resets to "DEFAULT".
     */
    @Override
    public void set(Object value, String dataType) {
        this.tag = dataType;
        set(transfer(value));
    }

    public void setDoubbleBinding(boolean doubbleBinding) {
        isDoubbleBinding = doubbleBinding;
    }

    /**
     * Without a typeTransfer the cast to T is unchecked, so a mismatched type only fails where the
     * caller uses the value.
     */
    public T transfer(Object value) {
        if (typeTransfer != null) {
            return (T) typeTransfer.transfer(value);
        }
        return (T) value;
    }

}
