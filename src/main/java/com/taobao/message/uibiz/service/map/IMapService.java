package com.taobao.message.uibiz.service.map;

import android.app.Activity;
import android.content.Intent;

/**
 * The map screen of a chat: the intent that picks a location to send, and the one that shows a
 * received location.
 */
public interface IMapService {

    Intent getMapActivitySelectIntent(Activity context);

    Intent getMapActivityViewIntent(Activity context, double lat, double lon, String address);
}
