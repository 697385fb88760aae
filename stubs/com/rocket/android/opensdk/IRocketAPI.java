// Stand-in for the FlyChat (rocket) open SDK: the API object an app gets for its app id.
package com.rocket.android.opensdk;

import android.content.Context;
import android.content.Intent;

public interface IRocketAPI {

    boolean isAppInstalled();

    boolean sendLink(Context context, String title, String text, String link, String imageUrl);

    boolean handleIntent(Intent intent, IRocketAPIEventHandler handler);
}
