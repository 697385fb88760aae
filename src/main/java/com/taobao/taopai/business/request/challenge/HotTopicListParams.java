package com.taobao.taopai.business.request.challenge;

import java.io.Serializable;

/**
 * Asks for the hot topics; the request has no parameters.
 */
public class HotTopicListParams implements Serializable {
}
