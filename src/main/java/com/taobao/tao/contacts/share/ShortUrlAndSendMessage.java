/*
 * Shortens a link on a background thread, then opens the SMS composer on the UI thread with a body
 * made of a fixed prefix, the description and the link. doInBackground returns the short URL, or
 * the long URL as a fallback. onPostExecute builds and starts the intent and then notifies the
 * listener, which must be set before the task finishes.
 */
package com.taobao.tao.contacts.share;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.tao.TaoGlobal;

public class ShortUrlAndSendMessage extends AsyncTask<Void, Void, String> {
    
    private String phoneNumber, url, description;
    private SMSListener listener;

    public ShortUrlAndSendMessage(String number, String longUrl, String desc) {
        super();
        phoneNumber = number;
        url = longUrl;
        description = desc;
    }


    @Override
    protected String doInBackground(Void... params) {
        return shortenUrl(params);
    }


    @Override
    protected void onPostExecute(String string) {
        sendSms(string);
    }

    protected String shortenUrl(Void... params) {
        String shortUrl = ShareUrlBuilder.shorten(url);
        // If shortening yields null or empty text, the original long URL is sent instead.
        if (TextUtils.isEmpty(shortUrl)) {
            return url;
        }
        return shortUrl;
    }

    protected void sendSms(String string) {
        startSmsIntent(string, phoneNumber, description);
    }

    private void startSmsIntent(String url, String number, String body) {
        // A null number gives a bare "smsto:" URI, so the user chooses the recipient in the
        // composer.
        Uri smsUri = Uri.parse("smsto:" + (number == null ? "" : number));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        StringBuilder builder = new StringBuilder();
        builder.append("【我发了一个分享给你】 ");
        if(!TextUtils.isEmpty(body)){
            builder.append(body);
        }
        if(url != null && !url.isEmpty()){
            builder.append(" ").append(url);
        }
        intent.putExtra("sms_body", builder.toString());
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaoGlobal.getContext().startActivity(intent);
        // The listener fires right after the composer opens, not when a message is actually sent.
        if(listener!=null)listener.onSMSFinish();
    }
    
    public void setSMSListener(SMSListener l) {
        this.listener = l;
    }
    
    public interface SMSListener {
        void onSMSFinish();
    }
}
