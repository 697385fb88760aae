package com.taobao.taopai.business.request.recordtag;

import java.io.Serializable;

/**
 * Asks for the recording tags; the request has no parameters.
 */
public class TagListParams implements Serializable {
}
