/*
 * Empty result type passed to ImageLoaderListener.onSuccess; it carries no data.
 */
package com.taobao.taopai.business.image.adaptive.image;

public class ImageResult {
}
