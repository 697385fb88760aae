package com.taobao.windmill.support;

import java.io.Serializable;

/**
 * The mini apps a user used lately, as the server answers it.
 */
public class WMLRecentlyModel implements Serializable {
}
