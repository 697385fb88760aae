/*
 * Finishes a consent-confirmed load: in the background it seeds up to 10 recent members into the
 * control's controller when recents are enabled, then on the main thread asks ContactsMgr for
 * phone contacts, whose finish listener reports success through the dialog call's wrapper.
 */
package com.taobao.share.core.contacts.control;

import android.os.AsyncTask;

class UploadContactsTask extends AsyncTask<Void, Void, Void> {

    final EnableUploadClickListener clickListener;

    UploadContactsTask(EnableUploadClickListener cl) {
        clickListener = cl;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (clickListener.control.recentEnabled) {
            clickListener.control.listController.initRecentMember(clickListener.control.getRecentMembers(clickListener.activity, 10));
        }
        return null;
    }

    protected void onPostExecute(Void voidResult) {
        clickListener.control.contactsMgr.syncGetPhoneContacts(clickListener.control.listController.new HandleContactsResultHook(clickListener.control.phoneContactsListener),
                clickListener.control.recentEnabled, clickListener.listener);
    }

}
