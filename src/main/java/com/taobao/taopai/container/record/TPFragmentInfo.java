/*
 * Resolves a registered container name to a new container object and records which of three kinds
 * it is: a group, a plain fragment container or a dialog container. The dispatch methods then
 * switch on that kind to forward arguments, state changes and finish requests to the matching
 * container. The request code comes from the registration's order value.
 */
package com.taobao.taopai.container.record;

import android.os.Bundle;

import com.taobao.taopai.container.base.ContainerInfo;
import com.taobao.taopai.container.base.ContainerManager;
import com.taobao.taopai.container.record.container.IRecordBaseContainer;
import com.taobao.taopai.container.record.container.IRecordBaseContainerGroup;
import com.taobao.taopai.container.record.container.IRecordBaseDialogContainer;

import java.util.Iterator;

public class TPFragmentInfo {
    /**
     * TYPE_FRAGMET is the default, and it stays in place when no container is found.
     */
    public enum TYPE {
        TYPE_DIALOG,
        TYPE_GROUP,
        TYPE_FRAGMET
    }
    int requestCode;
    String containerName;
    TYPE type = TYPE.TYPE_FRAGMET;
    IRecordBaseContainer fragmentContainer;
    IRecordBaseDialogContainer dialogContainer;
    IRecordBaseContainerGroup groupContainer;
    /**
     * Defaults to false and is not read inside this class.
     */
    boolean persistent;

    public TPFragmentInfo(final String name) {
        ContainerInfo containerInfo = null;
        // Linear search; the first registration whose name equals the argument wins.
        Iterator<ContainerInfo> iterator = ContainerManager.getInstance().getContainers().iterator();
        while (iterator.hasNext()) {
            ContainerInfo info = iterator.next();
            if (info.name.equals(name)) {
                containerInfo = info;break;
            }
        }
        // With no match the object stays empty: every container is null, the name is null and the
        // request code is 0.
        if (containerInfo == null) {
            return;
        }
        try {
            // Each instanceof test creates its own instance, and the kept container is yet
            // another, so the class is instantiated two or three times. Groups are checked first,
            // so a class that is both a group and a plain container counts as a group.
            if (containerInfo.targetClass.newInstance() instanceof IRecordBaseContainerGroup) {
                groupContainer = (IRecordBaseContainerGroup) containerInfo.targetClass.newInstance();
                this.type = TYPE.TYPE_GROUP;
            } else if (containerInfo.targetClass.newInstance() instanceof IRecordBaseContainer) {
                fragmentContainer = (IRecordBaseContainer) containerInfo.targetClass.newInstance();
                this.type = TYPE.TYPE_FRAGMET;
            } else {
                // A class of none of the three kinds fails this cast with ClassCastException,
                // which the catch clauses below do not handle.
                dialogContainer = (IRecordBaseDialogContainer) containerInfo.targetClass.newInstance();
                this.type = TYPE.TYPE_DIALOG;
            }

            setName(name);
            setRequestCode(containerInfo.order);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void setName(String name) {
        this.containerName = name;
    }

    public TYPE getType() {
        return type;
    }

    public String getName() {
        return containerName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public IRecordBaseDialogContainer getDialogContainer() {
        return dialogContainer;
    }

    public IRecordBaseContainer getFragmentContainer() {
        return fragmentContainer;
    }

    public IRecordBaseContainerGroup getGroupContainer() {
        return groupContainer;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * The kind chosen in the constructor selects the container, and dialogs take the bundle
     * through setArguments2. If construction found nothing, the type is TYPE_FRAGMET with a null
     * container, so this call throws NullPointerException.
     */
    public void dispatchArguments(Bundle arguments, RecordActionCallback callback) {
        switch (this.type) {
            case TYPE_GROUP:
                getGroupContainer().setArguments(arguments);
                getGroupContainer().setRecordFragmentCallback(callback);
                break;
            case TYPE_DIALOG:
                getDialogContainer().setArguments2(arguments);
                getDialogContainer().setRecordFragmentCallback(callback);
                break;
            case TYPE_FRAGMET:
                getFragmentContainer().setArguments(arguments);
                getFragmentContainer().setRecordFragmentCallback(callback);
                break;
        }
    }

    public void dispatchState(String key, Object value) {
        switch (this.type) {
            case TYPE_GROUP:
                getGroupContainer().dispatchState(key, value);
                break;
            case TYPE_DIALOG:
                getDialogContainer().updateState(key, value);
                break;
            case TYPE_FRAGMET:
                getFragmentContainer().updateState(key, value);
                break;
        }
    }

    /**
     * Groups finish all their members, dialogs are dismissed and fragment containers are finished.
     */
    public void dispatchFinish() {
        switch (this.type) {
            case TYPE_GROUP:
                getGroupContainer().finishAll();
                break;
            case TYPE_DIALOG:
                getDialogContainer().dismiss();
                break;
            case TYPE_FRAGMET:
                getFragmentContainer().finish();
                break;
        }
    }

}
