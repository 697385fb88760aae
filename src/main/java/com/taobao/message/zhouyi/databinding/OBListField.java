/*
 * Adds in-place list edits to an observable list field, each reporting an INSERT, REMOVE or CHANGE
 * event with start position and count instead of a copy of the list. Edits run under a private
 * lock and then call notifyListChange, which marks the field changed and hands observers a
 * ChangeData record. The list is OBField's value, so it must be set before any of these calls; the
 * edits bypass set, so link observers and tag routing play no part.
 */
package com.taobao.message.zhouyi.databinding;

import java.util.Iterator;
import java.util.List;

/**
 * Describe: list数据处理
 *.
 */
public class OBListField extends OBField<List> {

    /**
     * Guards each edit together with its notification so the reported position matches the list at
     * that moment; reads through get() are outside it.
     */
    private final Object lock = new Object();

    public void clear() {
        synchronized (lock) {
            // Size is captured before clearing; an empty list sends no event.
            final int removeCount = value.size();
            if (removeCount > 0) {
                value.clear();
                notifyListChange(IObserableListField.ChangeState.REMOVE, 0, removeCount);
            }
        }
    }

    public void remove(Object object) {
        synchronized (lock) {
            // Index is read before removal; remove(Object) drops the first match, which is the
            // index indexOf returns. An absent object sends nothing.
            final int startPosition = value.indexOf(object);
            if (value.remove(object)) {
                notifyListChange(IObserableListField.ChangeState.REMOVE, startPosition, 1);
            }
        }
    }
    /**
     * Removes each element found in objectList through the iterator, one REMOVE per element,
     * holding the lock per element rather than across the loop; e.g. removing b and d from
     * [a,b,c,d] reports position 1 then position 2, since indexOf runs on the already shrunk list.
     */
    public void removeAll(List objectList) {
        Iterator it = value.iterator();
        while (it.hasNext()){
            Object object = it.next();
            if(objectList.contains(object)){
                synchronized (lock) {
                    final int startPosition = value.indexOf(object);
                    it.remove();
                    notifyListChange(IObserableListField.ChangeState.REMOVE, startPosition, 1);
                }
            }
        }
    }

    public void add(Object object){
        synchronized (lock) {
            // A new element lands at the old size, so that size is the insert position.
            final int startPosition = value.size();
            if (value.add(object)) {
                notifyListChange(IObserableListField.ChangeState.INSERT, startPosition, 1);
            }
        }
    }

    public void addAll(List objects){
        synchronized (lock) {
            final int startPosition = value.size();
            if (value.addAll(objects)) {
                // Count is objects.size(); addAll returns false for an empty argument, so nothing
                // is sent.
                notifyListChange(IObserableListField.ChangeState.INSERT, startPosition, objects.size());
            }
        }
    }

    public void add(int index,Object object){
        synchronized (lock) {
            final int startPosition = index;
            // No result check here: an index outside 0..size throws before any event is sent.
            value.add(index,object);
            notifyListChange(IObserableListField.ChangeState.INSERT, startPosition, 1);
        }
    }
    public void addAll(int index,List objects){
        synchronized (lock) {
            final int startPosition = index;
            if (value.addAll(index,objects)) {
                notifyListChange(IObserableListField.ChangeState.INSERT, startPosition, objects.size());
            }
        }
    }
    public void remove(int location) {
        synchronized (lock) {
            final int startPosition = location;
            // A boxed Integer argument selects remove(Object) instead; an out-of-range index
            // throws before notifying.
            value.remove(location);
            notifyListChange(IObserableListField.ChangeState.REMOVE, startPosition, 1);
        }
    }
    public void notifyDataSetChanged(){
        // Reports CHANGE with zero start and count; unlike the methods above it changes nothing
        // itself.
        notifyListChange(IObserableListField.ChangeState.CHANGE, 0, 0);
    }

    public void notifyListChange(IObserableListField.ChangeState changeState, int startPosition, int totalSize) {
        // Marks the field changed before notifying, in the same order as OBField.set.
        setChanged();
        notifyObservers(new ChangeData(changeState, startPosition, totalSize));
    }

    /**
     * Read-only record of one edit passed as the notify argument; as an inner class it also holds
     * a reference to the enclosing field.
     */
    private class ChangeData implements IObserableListField {

        private IObserableListField.ChangeState changeState;
        private int startPosition;
        private int itemCount;

        public ChangeData(IObserableListField.ChangeState changeState, int startPosition, int itemCount) {
            this.changeState = changeState;
            this.startPosition = startPosition;
            this.itemCount = itemCount;
        }

        @Override
        public IObserableListField.ChangeState changeState() {
            return changeState;
        }

        @Override
        public int itemCount() {
            return itemCount;
        }

        @Override
        public int startPosition() {
            return startPosition;
        }
    }
}
