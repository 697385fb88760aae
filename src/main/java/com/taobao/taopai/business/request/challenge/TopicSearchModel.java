package com.taobao.taopai.business.request.challenge;

import java.io.Serializable;

/**
 * Data of the topic search answer; callers only look at its arrival.
 */
public class TopicSearchModel implements Serializable {
}
