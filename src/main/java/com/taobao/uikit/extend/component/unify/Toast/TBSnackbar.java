package com.taobao.uikit.extend.component.unify.Toast;

public final class TBSnackbar {

    /**
     *   The types of Snackbar
     */
    public enum TBSnackbarType {
        /**
         * NORMAL and ALERT are the only two snackbar types.
         */
        NORMAL,
        ALERT
    }

}
