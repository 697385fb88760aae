/*
 * Wraps Android's Bluetooth bonding calls so that callers get a plain boolean. The result is true
 * only when the platform call itself returns true, and false on a false result or on any
 * exception. Creating a bond and setting a PIN use the public BluetoothDevice methods from KitKat
 * on and fall back to reflection on older releases. Cancelling and removing a bond always go
 * through reflection. Every result and every failure is logged under one tag.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.reflect.Method;

public class BondUtils {
    private static final String TAG = "CommonAbility#BondUtils";

    public static boolean createBond(BluetoothDevice btDevice) {
        // From KitKat on, createBond is called directly; earlier releases look it up by name and
        // invoke it through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean val = btDevice.createBond();
            RVLogger.d(TAG, "createBond:" + val);
            return val;
        } else {
            try {
                Method creMethod = BluetoothDevice.class.getMethod("createBond");
                creMethod.setAccessible(true);
                // A null result would fail the unboxing cast and land in the catch below, so the
                // method returns false.
                boolean val = (Boolean) creMethod.invoke(btDevice);
                RVLogger.d(TAG, "createBond:" + val);
                return val;
            } catch (Exception e) {
                RVLogger.e(TAG, "createBond", e);
            }
        }
        return false;
    }

    public static boolean cancelBondProcess(BluetoothDevice device) {
        Method createBondMethod = null;
        try {
            // This is looked up by reflection on every release; a missing method or a failed call
            // is logged and turns into false.
            createBondMethod = BluetoothDevice.class.getMethod("cancelBondProcess");
            createBondMethod.setAccessible(true);
            boolean returnValue = (Boolean) createBondMethod.invoke(device);
            RVLogger.d(TAG, "createBond:" + returnValue);
            return returnValue;
        } catch (Exception e) {
            RVLogger.e(TAG, "cancelBondProcess", e);
        }
        return false;
    }

    public static boolean removeBond(BluetoothDevice btDevice) {
        try {
            // Like cancelBondProcess, this is reflective on every release, and any exception,
            // including a null result that fails unboxing, returns false.
            Method removeMethod = BluetoothDevice.class.getMethod("removeBond");
            removeMethod.setAccessible(true);
            boolean returnValue = (Boolean) removeMethod.invoke(btDevice);
            RVLogger.d(TAG, "removeBond:" + returnValue);
            return returnValue;
        } catch (Exception e) {
            RVLogger.e(TAG, "removeBond", e);
            return false;
        }
    }

    public static boolean setPin(BluetoothDevice device, byte[] pinBytes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean val = device.setPin(pinBytes);
            RVLogger.e(TAG, "setPin:" + val);
            return val;
        } else {
            try {
                // The lookup names the byte-array parameter so that the one-argument setPin is
                // found; setAccessible is not called on this path.
                Method SetPin = BluetoothDevice.class.getDeclaredMethod("setPin", new Class[]{byte[].class});
                boolean ret = (Boolean) SetPin.invoke(device, new Object[]{pinBytes});
                RVLogger.e(TAG, "setPin:" + ret);
                return ret;
            } catch (Exception e) {
                RVLogger.e(TAG, "setPin", e);
                return false;
            }
        }

    }
}
