package com.taobao.taopai.business.request.challenge;

import java.io.Serializable;

/**
 * Data of the hot topic list answer; callers only look at its arrival.
 */
public class HotTopicListModel implements Serializable {
}
