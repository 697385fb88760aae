/*
 * Fetches the profile for one target id asynchronously and stores the first returned Profile into
 * slot 0 of a caller-supplied array.
 */
package com.taobao.message.helper;

import android.text.TextUtils;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Arrays;
import java.util.List;

public class ProfileHelper {
    /**
     * profile must have at least one slot. It is written only inside onData, so it may still be
     * unset when this method returns. An empty or null targetId does nothing, and errors are
     * ignored.
     */
    public static void tryGetProfile(String targetId, Profile[] profile,String identifier,String dataSource) {
        if (!TextUtils.isEmpty(targetId)) {
            Target target = Target.obtain(targetId);
            ProfileParam profileParam = new ProfileParam(target);
            GlobalContainer.getInstance().get(DataSDKService.class, identifier,
                    dataSource).getProfileService().listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                @Override
                public void onData(Result<List<Profile>> result) {
                    // A null or empty result leaves profile[0] unchanged, so callers must treat a
                    // null slot as "not found yet".
                    if (result == null || result.getData() == null || result.getData().size() <= 0) {
                        return;
                    }
                    Profile profile1 = result.getData().get(0);
                    profile[0] = profile1;
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String info, Object filter) {

                }
            });
        }
    }
}
