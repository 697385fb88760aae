/*
 * Reads every phone number from the contacts provider into a shared list, then compares that list
 * with the list last stored for the account. The comparison marks each number as created, updated
 * or deleted. Rows are grouped first by first letter, then by normalized number. Call
 * syncGetPhoneContacts before asyncProcess: asyncProcess works on a copy of the list it left. The
 * stored list is replaced only after the server accepts an upload, so changes that fail to upload
 * are found and sent again next time.
 */
package com.taobao.contacts.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.contacts.data.member.ContactRawMember;
import com.taobao.contacts.data.request.ComTaobaoMclContactsUploadcontactsRequest;
import com.taobao.contacts.data.response.ComTaobaoMclContactsUploadcontactsResponse;
import com.taobao.contacts.upload.ContactsLoopResultHookListener;
import com.taobao.contacts.upload.ContactsProcessResultListener;
import com.taobao.login4android.api.Login;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.msgcenter.pinyin.Pinyin;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The phone's contacts: reads every phone number of ContactsContract (one ContactRawMember a number,
 * grouped under the first letter of the name), hands each row to a hook as it goes, and keeps the
 * last read list. asyncProcess compares the list with the one uploaded for the account last time
 * and, when the user allowed it (ContactUtils.getUserUploadTag), uploads what was created, updated
 * or deleted; the list counts as uploaded once the server took it. It reports the encoded numbers.
 */
public class ContactsMgr {

    private static final String TAG = "ContactsMgr";
    /**
     * The stored list is kept per nick; a null nick uses the bare prefix as its key.
     */
    private static final String SNAPSHOT_KEY_PREFIX = "contacts_snapshot_";
    /**
     * Request type passed to startRequest for the upload call.
     */
    private static final int UPLOAD_CONTACTS = 19;

    private static ContactsMgr instance;

    private final Context context;
    /**
     * Posts asyncProcess results so the listener runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor. Writers swap in a whole read at once, and readers only ever get
     * copies.
     */
    private final ArrayList<ContactRawMember> rawContactsList = new ArrayList<ContactRawMember>();

    private ContactsMgr(Context context) {
        this.context = context;
    }

    public static synchronized ContactsMgr instance(Context context) {
        // Passing a different Context replaces the singleton. The new instance starts with an
        // empty list, so a list read through the old instance is no longer returned.
        if (instance == null || instance.context != context) {
            instance = new ContactsMgr(context);
        }
        return instance;
    }

    public ArrayList<ContactRawMember> getRawContactsList() {
        synchronized (rawContactsList) {
            return new ArrayList<ContactRawMember>(rawContactsList);
        }
    }

    public void clearRawContactsList() {
        synchronized (rawContactsList) {
            rawContactsList.clear();
        }
    }

    /**
     * Reads the phone's numbers now, handing each row to hook (rows without a number included, the
     * hook skips them), then tells listener with the rows read. Without the contacts permission (or
     * with no contacts provider) the list is empty. needRecent is the caller's choice of also
     * showing recent contacts, which the controller has already set.
     */
    public void syncGetPhoneContacts(ContactsLoopResultHookListener hook, boolean needRecent, GetContactsListener listener) {
        // The slow provider query runs outside the lock. Only the swap is locked, so
        // getRawContactsList never sees a half-read list.
        ArrayList<ContactRawMember> contacts = readPhoneContacts();
        synchronized (rawContactsList) {
            rawContactsList.clear();
            rawContactsList.addAll(contacts);
        }
        if (hook != null) {
            for (int i = 0; i < contacts.size(); i++) {
                // The count is the total number of rows and the position is zero-based. The
                // cancelled flag is always false here.
                hook.onLoopResult(contacts.get(i), contacts.size(), i, false);
            }
        }
        if (listener != null) {
            listener.onGetContactsFinish(contacts);
        }
    }

    private ArrayList<ContactRawMember> readPhoneContacts() {
        ArrayList<ContactRawMember> contacts = new ArrayList<ContactRawMember>();
        Cursor cursor = null;
        try {
            // The cursor indices used below (0 to 4) follow the order of this projection. Rows
            // come back ordered by the provider's sort key.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY},
                    null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
            // A null cursor, as from a missing provider, leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                ContactRawMember contact = new ContactRawMember();
                contact.setId(cursor.getInt(0));
                contact.setContactId(cursor.getInt(1));
                String name = cursor.getString(2);
                String number = cursor.getString(3);
                // A contact with no display name is shown and grouped under its number.
                contact.setName(TextUtils.isEmpty(name) ? number : name);
                // A null number stays null; asyncProcess later skips such rows.
                contact.setNumber(number == null ? null : ContactUtils.parsePhoneNumber(number));
                String sortKey = cursor.getString(4);
                // When the provider has no sort key, one is built from the name with Pinyin.
                contact.setSortKey(TextUtils.isEmpty(sortKey) ? Pinyin.getSimplePinyin(contact.getName()) : sortKey);
                contact.setFirstAlpha(String.valueOf(Pinyin.getFirstChar(contact.getName())));
                contacts.add(contact);
            }
        } catch (Exception e) {
            TaoLog.Loge(TAG, "read phone contacts failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Off the main thread: marks each read number as created, or updated when the account's last
     * list had it under another name, keeps the list for next time and reports the comma-joined
     * encoded numbers on the main thread.
     */
    public void asyncProcess(final String nick, final ContactsProcessResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String key = SNAPSHOT_KEY_PREFIX + (nick == null ? "" : nick);
                // The previous list has the same shape as current, first letter to number to rows,
                // and is null when nothing was stored or it could not be parsed.
                HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> previous =
                        ContactUtils.jsonStringToMap(ContactUtils.persistentLoad(context, key));
                HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> current =
                        new HashMap<String, HashMap<String, ArrayList<ContactRawMember>>>();
                final StringBuilder phoneString = new StringBuilder();
                for (ContactRawMember contact : getRawContactsList()) {
                    if (TextUtils.isEmpty(contact.getNumber())) {
                        continue;
                    }
                    // The opt is set on a clone so the shared raw list keeps its own values.
                    ContactRawMember copy = ContactUtils.cloneContactMember(contact);
                    copy.setOpt(ContactUtils.OptType.create.ordinal() + 1);
                    // The old number is looked up only under the new first letter. Renaming "Bob"
                    // to "Ann" with the same number therefore gives a create under "A", and
                    // changes() reports the old row under "B" as deleted.
                    HashMap<String, ArrayList<ContactRawMember>> before = previous == null ? null : previous.get(copy.getFirstAlpha());
                    ArrayList<ContactRawMember> sameNumber = before == null ? null : before.get(copy.getNumber());
                    if (sameNumber != null && !sameNumber.isEmpty()) {
                        // When the first stored row for this number equals the new row, its stored
                        // opt carries over. Otherwise the row becomes update (2).
                        copy.setOpt(ContactUtils.isContactEqual(sameNumber.get(0), copy) ? sameNumber.get(0).getOpt()
                                : ContactUtils.OptType.update.ordinal() + 1);
                    }
                    HashMap<String, ArrayList<ContactRawMember>> byNumber = current.get(copy.getFirstAlpha());
                    if (byNumber == null) {
                        byNumber = new HashMap<String, ArrayList<ContactRawMember>>();
                        current.put(copy.getFirstAlpha(), byNumber);
                    }
                    ArrayList<ContactRawMember> list = byNumber.get(copy.getNumber());
                    // Each distinct letter-and-number pair adds its encoded number to phoneString
                    // once. Two rows with the same number under the same letter give one entry;
                    // under different letters they give two.
                    if (list == null) {
                        list = new ArrayList<ContactRawMember>();
                        byNumber.put(copy.getNumber(), list);
                        if (phoneString.length() > 0) {
                            phoneString.append(",");
                        }
                        phoneString.append(ContactUtils.encodeNumber(copy.getNumber()));
                    }
                    list.add(copy);
                }
                // Without the user's consent for the logged-in user id, nothing is uploaded and
                // the stored list stays unchanged. The listener is still told.
                if (ContactUtils.getUserUploadTag(context, Login.getUserId())) {
                    upload(key, current, changes(previous, current));
                }
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(phoneString.toString());
                        }
                    });
                }
            }
        }, "contacts-process").start();
    }

    /** The created and updated rows of current, and the rows of previous whose number is gone (as deleted). */
    private static HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> changes(
            HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> previous,
            HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> current) {
        HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> changes = new HashMap<String, HashMap<String, ArrayList<ContactRawMember>>>();
        for (String alpha : current.keySet()) {
            HashMap<String, ArrayList<ContactRawMember>> before = previous == null ? null : previous.get(alpha);
            for (String number : current.get(alpha).keySet()) {
                ArrayList<ContactRawMember> now = current.get(alpha).get(number);
                ArrayList<ContactRawMember> then = before == null ? null : before.get(number);
                // Only the first row of each number is compared. A number absent from previous, or
                // whose first row differs, is sent with all its current rows.
                if (then == null || then.isEmpty() || !ContactUtils.isContactEqual(then.get(0), now.get(0))) {
                    put(changes, alpha, number, now);
                }
            }
        }
        if (previous != null) {
            for (String alpha : previous.keySet()) {
                HashMap<String, ArrayList<ContactRawMember>> now = current.get(alpha);
                for (String number : previous.get(alpha).keySet()) {
                    // A number no longer present under its letter is sent as deleted. Clones
                    // marked opt 3 are used so the stored rows are left as they were.
                    if (now == null || !now.containsKey(number)) {
                        ArrayList<ContactRawMember> gone = new ArrayList<ContactRawMember>();
                        for (ContactRawMember contact : previous.get(alpha).get(number)) {
                            ContactRawMember deleted = ContactUtils.cloneContactMember(contact);
                            deleted.setOpt(ContactUtils.OptType.delete.ordinal() + 1);
                            gone.add(deleted);
                        }
                        put(changes, alpha, number, gone);
                    }
                }
            }
        }
        return changes;
    }

    private static void put(HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> map, String alpha, String number,
                            ArrayList<ContactRawMember> contacts) {
        HashMap<String, ArrayList<ContactRawMember>> byNumber = map.get(alpha);
        if (byNumber == null) {
            byNumber = new HashMap<String, ArrayList<ContactRawMember>>();
            map.put(alpha, byNumber);
        }
        // An existing entry for the number is replaced, not merged.
        byNumber.put(number, contacts);
    }

    /** Sends the changes (numbers encoded); once the server took them, current is the account's uploaded list. */
    private void upload(final String key, final HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> current,
                        HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> changes) {
        // With no changes, no request is made and the stored list is not rewritten.
        if (changes.isEmpty()) {
            return;
        }
        // The lists in changes are the same lists held in current, and current is stored on
        // success. So the numbers are encoded in what cloneMap returns, not in changes itself.
        HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> encoded = ContactUtils.cloneMap(changes);
        for (HashMap<String, ArrayList<ContactRawMember>> byNumber : encoded.values()) {
            for (ArrayList<ContactRawMember> contacts : byNumber.values()) {
                for (ContactRawMember contact : contacts) {
                    contact.setNumber(ContactUtils.encodeNumber(contact.getNumber()));
                }
            }
        }
        ComTaobaoMclContactsUploadcontactsRequest request = new ComTaobaoMclContactsUploadcontactsRequest();
        request.setContactsList(ContactUtils.mapToJsonString(encoded, false));
        RemoteBusiness.build(context, request, TaoApplication.getTTID()).registeListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                // The stored list is updated only here. After an error the next run compares
                // against the older list and sends the same changes again.
                ContactUtils.persistentStore(context, ContactUtils.mapToJsonString(current, true), key);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                TaoLog.Loge(TAG, "upload contacts failed");
            }
        }).startRequest(UPLOAD_CONTACTS, ComTaobaoMclContactsUploadcontactsResponse.class);
    }
}
