package com.taobao.windmill.rt.module;

/**
 * This is an interface class for ActivityResult broadcast events
 */
public interface ActivityResults {
  /**
   * Broadcast action that carries an activity result; the extras are stored under the keys below.
   */
  String ACTION_ON_ACTIVITY_RESULT_FILTER = "windmill.ACTION_ON_ACTIVITY_RESULT_FILTER";

  String ACTIVITY_RESULT_REQUEST_CODE = "windmill.ACTION_request_code";

  String ACTIVITY_RESULT_RESULT_CODE = "windmill.ACTION_result_code";

  String ACTIVITY_RESULT_DATA_URI = "windmill.ACTION_result_uri";
}
