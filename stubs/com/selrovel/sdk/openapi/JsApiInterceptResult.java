// Stand-in for the Selrovel share SDK factory: the Selrovel app is not part of this build, so its API reports the app as not installed and sends nothing.
package com.selrovel.sdk.openapi;

import android.content.Context;

import com.selrovel.sdk.message.IILWMessage;

public class JsApiInterceptResult {

    public static ILWAPI createApi(Context context, String appToken, String secretId, int sdkVersion,
                                   String packageName, String appName) {
        return new ILWAPI() {
            @Override
            public boolean isLWAppInstalled() {
                return false;
            }

            @Override
            public void transactData(Context context, IILWMessage message, int sdkVersion) {
            }
        };
    }

    public static IILWMessage createMessage(String title, String content, String thumbUrl, String link,
                                            String shareIcon, String imagePath, String imageUrl,
                                            String source, String type) {
        return new Message();
    }

    private static class Message implements IILWMessage {
        String appkey;
        String activity;

        @Override
        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        @Override
        public void setMessageActiviy(String activity) {
            this.activity = activity;
        }
    }
}
