package com.taobao.tixel.api.content;

/**
 * The parsed description of a filter material (config.json of a filter folder).
 */
public interface FilterDocument2 {
}
