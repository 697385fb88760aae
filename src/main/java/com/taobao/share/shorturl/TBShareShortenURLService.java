package com.taobao.share.shorturl;

import com.taobao.share.network.ShortenUrlAdapter;

/**
 * The share SDK's short link service. The short link server cannot be reached, so a link stays as it is.
 */
public class TBShareShortenURLService extends ShortenUrlAdapter {

    public String shortenURL(String url) {
        return shorten(url);
    }
}
