// Stand-in for the Ali adapt API (the SDK contracts an app implements for shared modules): the navigation an app offers to shared modules (opens a uri, or one for a result).
package com.ali.adapt.api.nav;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public interface AliNaviService {

    boolean toUri(Context context, Uri uri, Bundle extra);

    boolean toUriForResult(Context context, Uri uri, int requestCode, Bundle extra);
}
