/*
 * Supplies no profile adapter: createProfileAdapter returns null for every identifier.
 */
package com.taobao.message.impl;

import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;

public class ProfleAdapterFactory {
    public static IProfileAdapter createProfileAdapter(String identifier) {
        return null;
    }
}
