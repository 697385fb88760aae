package com.taobao.taopai.business.flares.image;

/**
 * What is collected about an image publish; InfoCollect creates one when it starts.
 */
public class ImageCollectInfo {
}
