/*
 * Lets JS pick one phone contact after the READ_CONTACTS permission is granted, and returns that
 * contact's name and number. choosePhoneContact asks PermissionProposer for the permission; on
 * grant, choose registers a ContactsReceiver for the "windmill.ACTION_ON_ACTIVITY_RESULT_FILTER"
 * local broadcast and then starts the system phone picker with request code 1. The receiver
 * expects that broadcast to carry request code, result code and result URI extras, and it removes
 * itself when the first one arrives. It looks up the picked row through getPhoneContacts, then
 * calls success or failed on the JSInvokeContext it was given.
 */
package com.taobao.windmill.api.basic.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.runtimepermission.PermissionProposer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactBridge extends JSBridge {

  private static final String TAG = "ContactBridge";

  /**
   * Keys of the success map sent to JS: the contact's display name and phone number.
   */
  private static final String KEY_NAME = "name";
  private static final String KEY_PHONE = "phone";


  /**
   * Order matters: getPhoneContacts reads column 0 as the display name and column 1 ("data1", the
   * phone number) by index.
   */
  private static final String[] PHONES_PROJECTION = new String[]{"display_name", "data1"};

  /**
   * Sent with startActivityForResult; ContactsReceiver answers only broadcasts whose request code
   * extra equals this value.
   */
  private static final int REQUEST_PICK_PHONE = 1;


  /**
   *  申请读取通讯录权限后，从通讯录中选择一个联系人（只读取）。
   */
  @JSBridgeMethod
  public void choosePhoneContact(final Map<String, Object> params, final JSInvokeContext context) {

    // If building or running the permission task throws, the exception is swallowed here and JS
    // gets neither success nor failure.
    try {
      PermissionProposer.buildPermissionTask(context.getContext(), new String[]{
              "android.permission.READ_CONTACTS"
      }).setTaskOnPermissionGranted(new Runnable() {
        @Override
        public void run() {
          choose(params, context);
        }
      }).setTaskOnPermissionDenied(new Runnable() {
        @Override
        public void run() {
          // On denial JS receives a failure whose "msg" is "NO_PERMISSION".
          Map<String, Object> failRet = new HashMap<>();
          failRet.put("msg", "NO_PERMISSION");
          context.failed(failRet);
        }
      }).execute();
    } catch (Exception e) {
      // 忽略异常
    }

  }

  /**
   *  这是真正打开通讯录的方法。
   *
   */
  private void choose(Map<String, Object> params, JSInvokeContext context) {

    Context androidContext = context.getContext();

    Intent intent = new Intent(Intent.ACTION_PICK,
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
    // startActivityForResult needs an Activity; for any other Context the method returns without
    // opening the picker or calling back.
    if (androidContext instanceof Activity) {
      // A new receiver is registered before the picker starts, so the result broadcast cannot
      // arrive before anyone is listening; the receiver unregisters itself in onReceive.
      LocalBroadcastManager.getInstance(androidContext).registerReceiver(new ContactsReceiver(context),
              new IntentFilter("windmill.ACTION_ON_ACTIVITY_RESULT_FILTER"));
      try {
        ((Activity) androidContext).startActivityForResult(intent, REQUEST_PICK_PHONE);
      } catch (Exception e) {

        String msg = "open pick activity fail, " + e.getMessage();

        // create response fail
        Map<String, Object> failRet = new HashMap<>();

        // The JS side gets an empty failure map.
        context.failed(failRet);

      }
    }

  }


  /**
   * Builds one selection by priority: an exact _ID match on rawContactID; otherwise a substring
   * LIKE on both name and number; otherwise name only; otherwise number only. For example,
   * rawContactID "42" gives "_id= ?" with args ["42"], and name "Li" alone gives "display_name
   * like ?" with "%Li%". The method returns null if the cursor is null or the query throws, and a
   * list that may be empty otherwise.
   */
  private List<ContactInfo> getPhoneContacts(Context context, String rawContactID, String contactName, String phoneNumber) {

    List<ContactInfo> phoneContacts = new ArrayList<ContactInfo>();

    Cursor cursor = null;

    try {

      String selection = null;
      String[] selectionArgs = null;

      if (!TextUtils.isEmpty(rawContactID)) {
        selectionArgs = new String[1];
        selectionArgs[0] = rawContactID;
        selection = ContactsContract.CommonDataKinds.Phone._ID+ "= ?";
      } else if (!TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(phoneNumber)) {
        selectionArgs = new String[2];
        selectionArgs[0] = "%" + contactName + "%";
        selectionArgs[1] = "%" + phoneNumber + "%";
        selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                + " like ? AND "
                + ContactsContract.CommonDataKinds.Phone.NUMBER
                + " like ?";

      } else if (!TextUtils.isEmpty(contactName)) {
        selectionArgs = new String[1];
        selectionArgs[0] = "%" + contactName + "%";
        selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?";
      } else {
        selectionArgs = new String[1];
        selectionArgs[0] = "%" + phoneNumber + "%";
        selection = ContactsContract.CommonDataKinds.Phone.NUMBER+ " like ?";
      }

      cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
              PHONES_PROJECTION, selection, selectionArgs, null);

      // A null cursor yields null, which callers must tell apart from an empty list meaning no
      // rows.
      if (cursor == null) {
        return null;
      } else {
        String phoneInfo = "find contacts record " + cursor.getCount();

        while (cursor.moveToNext()) {

          // get display name (get contact name)
          String dispalyName = cursor.getString(0);

          // get phone number (get contact phone number)
          String numberItem = cursor.getString(1);

          // A row is kept if it has a name or a number; rows with both empty are dropped.
          if (!TextUtils.isEmpty(dispalyName)
                  || !TextUtils.isEmpty(numberItem)) {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.name = dispalyName;
            contactInfo.number = numberItem;
            phoneContacts.add(contactInfo);
          }

          // logging
          String contactInfo = "displayName: " + dispalyName
                  + " phoneNumber: " + numberItem;

        }

      }
    } catch (Exception e) {

      String msg = "query phone error, " + e.getMessage();

      return null;

    } finally {

      // Runs after the early returns too, so the cursor is closed on every path.
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }

    return phoneContacts;
  }


  /**
   *  广播接收者：用户在通讯录中选择联系人后，onActivityResult 的结果通过 LocalBroadcast
   *  转发到 ContactsReceiver 的 onReceive。
   */
  private class ContactsReceiver extends BroadcastReceiver {

    /**
     * Callback target for the single pick this receiver was registered for.
     */
    JSInvokeContext jsInvokeContext;

    ContactsReceiver(JSInvokeContext context) {
      this.jsInvokeContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

      // Unregisters first, so each receiver handles at most one broadcast.
      LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

      // Missing extras read as 0. A missing request code therefore never matches 1, and a missing
      // result code is not RESULT_OK (-1), so it leads to failure.
      int requestCode = intent.getIntExtra("windmill.ACTION_request_code", 0);
      int resultCode = intent.getIntExtra("windmill.ACTION_result_code", 0);
      // Any other request code returns without calling the JS context.
      if (requestCode == REQUEST_PICK_PHONE) {
        if (resultCode == Activity.RESULT_OK) {
          if (TextUtils.isEmpty(intent.getStringExtra("windmill.ACTION_result_uri"))) {
            jsInvokeContext.failed(new HashMap());
            return;
          }

          Uri uri = null;
          try {
            uri = Uri.parse(intent.getStringExtra("windmill.ACTION_result_uri"));
          } catch (Exception e) {

          }

          if (uri == null) {
            jsInvokeContext.failed(new HashMap());
            return;
          }

          // The URI's last segment is used as the Phone _ID; for a URI ending in "/42" the query
          // is "_id= ?" with "42".
          String lastSegment = uri.getLastPathSegment();
          if (!TextUtils.isEmpty(lastSegment)) {
            List<ContactInfo> phoneContacts = getPhoneContacts(context, lastSegment, null, null);

            if (phoneContacts == null || phoneContacts.isEmpty()) {
              jsInvokeContext.failed(new HashMap());
              return;
            }
            // Only the first matching row is used, and it counts only if its number is non-empty;
            // otherwise control falls through to the failure below.
            ContactInfo contactInfo = phoneContacts.get(0);
            if (!TextUtils.isEmpty(contactInfo.number)) {
              Map<String, Object> successRet = new HashMap<>();
              successRet.put(KEY_NAME, contactInfo.name);
              successRet.put(KEY_PHONE, contactInfo.number);
              jsInvokeContext.success(successRet);
              return;
            }
          }
        }

        // Reached for a non-OK result, an empty last segment, or a matched row without a number.
        jsInvokeContext.failed(new HashMap());
      }
    }
  }

  /**
   * Plain holder for one query row; either field may be null.
   */
  private class ContactInfo {
    String name, number;
  }

}
