package com.taobao.messagesdkwrapper;

import com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native message engine's managers under Robolectric (as ShadowStageEngine is for
 * taopai's stage): each manager gets its own non-zero handle and binding a service succeeds; the
 * engine itself does nothing. They are listed in robolectric.properties, as every login runs the
 * messaging start.
 */
public class ShadowMessageEngine {

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    @Implements(MessageSDKBizMgr.class)
    public static class ShadowMessageSDKBizMgr {

        @Implementation
        protected long createMessageBizMgrObject() {
            return NEXT_HANDLE.getAndIncrement();
        }

        @Implementation
        protected void initMessageSDK(long nativeInstance, IHostApplication host) {
        }

        @Implementation
        protected void unInitMessageSDK(long nativeInstance) {
        }

        @Implementation
        protected void destroy(long nativeInstance) {
        }
    }

    @Implements(ProfileMgr.class)
    public static class ShadowProfileMgr {
        @Implementation
        protected long createProfileMgrObject(String identifier, int type) {
            return NEXT_HANDLE.getAndIncrement();
        }

        @Implementation
        protected void initProfileMgr(long nativeObject, IProfileHost profileHost) {
        }

        @Implementation
        protected boolean bindProfileBiz(long nativeObject, ProfileService profileService) {
            return true;
        }

        @Implementation
        protected boolean bindRelationBiz(long nativeObject, RelationService relationService) {
            return true;
        }

        @Implementation
        protected void unInitProfileMgr(long nativeObject) {
        }

        @Implementation
        protected void destroy(long nativeObject) {
        }
    }
}
