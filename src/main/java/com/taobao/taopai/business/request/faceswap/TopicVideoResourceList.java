package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * The video resources of a topic, as the server returns them.
 */
public class TopicVideoResourceList implements Serializable {
}
