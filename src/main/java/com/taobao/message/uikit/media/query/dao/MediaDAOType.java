/*
 * Kinds of media query: all media, videos, image buckets or video buckets.
 */
package com.taobao.message.uikit.media.query.dao;

public enum MediaDAOType {
    MEDIA_ALL,
    VIDEO,
    IMAGEBUCKET,
    VIDEOBUCKET
}
