/*
 * Event names, an event type and status codes for reporting whether a profile update succeeded or
 * failed.
 */
package com.taobao.message.kit.constant;

public class CCProfieConstants {

    public final static String CC_PROFILE_UPDATE_SUCCESS = "cc_profile_update_success";
    public final static String CC_PROFILE_UPDATE_FAILED = "cc_profile_update_failed";

    public enum CCProfileEventType {
        CCProfleUpdated
    }

    /**
     * Inner class holding only constants, read as CCProfieConstants.StatusCode.SUCCESS without an
     * instance.
     */
    public class StatusCode {
        public final static int FAILED = 0;
        public final static int SUCCESS = 1;
    }

}
