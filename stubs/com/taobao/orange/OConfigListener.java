// Stand-in for the orange remote-config client: listener for a config group's update.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String groupName, Map<String, String> configs);
}
