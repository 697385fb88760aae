/*
 * Syncs roamed expression packages and the "face_index" directory with a remote store through
 * RoamRemoteDataSource, and turns each asynchronous reply into a RoamServerCallback result. Every
 * request carries a per-package, per-account timestamp read from an in-memory map that is backed
 * by SharedPreferences. A parsed reply that includes a "timestamp" field may overwrite that stored
 * value, so the next request sends the server's latest stamp. Each public method first checks
 * connectivity and, when offline, reports code 1000 without contacting the server or reading a
 * stamp. Replies are unwrapped from CascRspSiteApp or a raw String, parsed as a JSON array, and
 * mapped to success or error by retcode. Unparseable or malformed replies become code 1001.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.datasdk.ext.wx.casc.CascRspSiteApp;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All public methods are synchronized on the instance, so readTimeStamp (called only from them)
 * and writeTimeStamp share one lock over timeStampMap. The lock covers only issuing a request; the
 * reply callback runs later and takes the lock again only inside writeTimeStamp.
 */
public class RoamServerImp implements IRoamServer {
  private final static String TAG = "cbq@emotion";
  /**
   * Cache of last known server timestamps keyed by "roamv2" + package id + lid, with no separator
   * between the parts. Entries are loaded lazily from SharedPreferences and written through on
   * every update.
   */
  private HashMap<String, Long> timeStampMap =  new HashMap<String, Long>();

  /**
   * Returns the cached stamp, loading it from SharedPreferences on first use with a default of 0,
   * so a package never synced on this device sends 0. The method is not synchronized itself and
   * relies on its callers holding the instance lock.
   */
  private long readTimeStamp(String packageid, String lid) {
    Long ts = timeStampMap.get("roamv2" + packageid + lid);
    if (ts == null) {
      ts = SharedPreferencesUtil.getLongSharedPreference("roamv2" + packageid + lid, 0L);
      timeStampMap.put("roamv2" + packageid + lid, ts);
    }
    MessageLog.e(TAG, "readTimeStamp:" + packageid + "@" + lid + ", with time:" + ts);
    return ts;
  }

  /**
   * Updates the cache and the persisted preference together, so a later process start reads the
   * same value this session sends.
   */
  private synchronized void writeTimeStamp(String packageid, String lid, long ts) {
    MessageLog.e(TAG, "writeTimeStamp:" + packageid + "@" +lid + ", with time:" + ts);
    timeStampMap.put("roamv2" + packageid + lid, ts);
    SharedPreferencesUtil.addLongSharedPreference("roamv2" + packageid + lid, ts);
  }

    /**
     * 删除一个表情包
     * @param account 操作的账号
     * @param packageId 操作的表情包id
     */
  public synchronized void deletePackage(final Account account, final String packageId, final RoamServerCallback callback) {
    AppMonitorWrapper.alarmCommitSuccess(TAG, "deletePackage");
    if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
      callback.onError(1000, IRoamServer.MESSAGE.NETWORK_UNCONNECT);
      return;
    }
    // Package ids starting with "team_" are sent with the team flag set; all other ids are sent as
    // personal packages.
    boolean isTeam = false;
    if(packageId.startsWith("team_")){
      isTeam = true;
    }
    WxLog.e(TAG, "deletePackage " + packageId +","+readTimeStamp("face_index", account.getLid()));
    // The request carries this package's own stored stamp. The reply is handled by the IWxCallback
    // below after this synchronized method has returned.
    RoamRemoteDataSource.getInstance().delRoamExpression(account.getIdentity(), packageId, isTeam, readTimeStamp(packageId, account.getLid()), 10, new IWxCallback() {
      @Override
      public void onProgress(int i) {

      }

      @Override
      public void onSuccess(Object... result) {
        //解析服务器返回值
        if (result != null) {
          try {
            String data;
            // The data source may deliver either a CascRspSiteApp wrapper or the raw response
            // string; both branches yield the same JSON text.
            if(result[0] instanceof CascRspSiteApp){
              data = ((CascRspSiteApp)result[0]).getRspData();
            }else {
              data = (String) result[0];
            }
            // Only the first element of the reply array is read. An empty reply, a non-array reply
            // or a failed cast throws and is reported as 1001 by the catch below.
            JSONArray array = JSON.parseArray(data);
            JSONObject jsonObject = array.getJSONObject(0);
            int retcode;
            String obj;
            if (jsonObject.containsKey("retcode")) {
              retcode = jsonObject.getIntValue("retcode");
              // On success the new stamp is saved before the callback fires, so a call made from
              // onSuccess already sends the updated value.
              if (retcode == 0) {
                obj = jsonObject.getString("data");
                if (jsonObject.containsKey("timestamp")) {
                  long ts = jsonObject.getLongValue("timestamp");
                  writeTimeStamp(packageId, account.getLid(), ts);
                }
                callback.onSuccess(obj);
              } else if (retcode == 107) {
                if (jsonObject.containsKey("timestamp")) {
                  long ts = jsonObject.getLongValue("timestamp");
                  writeTimeStamp(packageId, account.getLid(), ts);
                }
                obj = jsonObject.getString("data");
                callback.onError(retcode, obj);
              } else {
                callback.onError(retcode, "");
              }
            } else {
              // A reply without retcode is treated as a parse failure even if it holds data.
              callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
            }
          } catch (Exception e) {
            e.printStackTrace();
            callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
          }
        } else {
          callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
        }
      }

      @Override
      public void onError(int i, String s) {
        // Transport errors pass through with the data source's own code and message, not 1001.
        callback.onError(i, s);
      }
    });
  }

    /**
     *
     * @param account   操作的账号
     * @param packageid     表情包id
     */
  public synchronized void getPackage(final Account account, String packageid, boolean deleteUnavailable, final RoamServerCallback callback){
    AppMonitorWrapper.alarmCommitSuccess(TAG, "getPackage");
    if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
      callback.onError(1000, IRoamServer.MESSAGE.NETWORK_UNCONNECT);
      return;
    }
      boolean isTeam = false;
      if(packageid.startsWith("team_")){
          isTeam = true;
      }
    // Sends the package's current stored stamp; the team flag follows the same "team_" prefix rule
    // as the other package methods.
    RoamRemoteDataSource.getInstance().getRoamExpression(account.getIdentity(), packageid, isTeam,readTimeStamp(packageid, account.getLid()), 10, new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {
          //解析服务器返回值
          if (result != null) {
            try {
              String data;
              if(result[0] instanceof CascRspSiteApp){
                data = ((CascRspSiteApp)result[0]).getRspData();
              }else {
                data = (String) result[0];
              }
              JSONArray array = JSON.parseArray(data);
              JSONObject jsonObject = array.getJSONObject(0);
              int retcode;
              String obj;
              if(jsonObject.containsKey("retcode")){
                retcode = jsonObject.getIntValue("retcode");
                // Unlike deletePackage, the stamp is saved for every reply that has a retcode,
                // including error codes.
                if(jsonObject.containsKey("timestamp")){
                  long ts = jsonObject.getLongValue("timestamp");
                  writeTimeStamp(packageid, account.getLid(), ts);
                }
                // Four codes count as success, and the code is passed along with the data so the
                // caller can tell them apart. For example, a reply with retcode 110 and data "x"
                // reaches onSuccess("x", 110). Every other code goes to onError with the reply's
                // data as the message.
                if (retcode == 0 || retcode == 110
                        || retcode == 102 || retcode == 112) {
                  obj = jsonObject.getString("data");
                  callback.onSuccess(obj, retcode);
                } else {
                  obj = jsonObject.getString("data");
                  callback.onError(retcode, obj);
                }
              }else {
                callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
              }
            }catch (Exception e){
              e.printStackTrace();
              callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
            }
          }else {
            callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
          }
        }

        @Override
        public void onError(int code, String s) {
          callback.onError(code, s);
        }

        @Override
        public void onProgress(int i) {

        }
      });
  }

    /**
     * 获取一个网络表情
     * @param account     操作的账号
     */
  public synchronized void getRoamDir(final Account account, boolean deleteUnavailable, final RoamServerCallback callback){
    // Unlike the other network methods, no monitor alarm is committed here.
    if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
      callback.onError(1000, IRoamServer.MESSAGE.NETWORK_UNCONNECT);
      return;
    }
    // The directory always uses the fixed id "face_index" and is never a team package, so its
    // stamp is kept under "roamv2face_index" + lid.
    RoamRemoteDataSource.getInstance().getRoamExpression(account.getIdentity(), "face_index",
        false,
        readTimeStamp("face_index", account.getLid()), 10, new IWxCallback() {
      @Override
      public void onProgress(int i) {

      }

      @Override
      public void onSuccess(Object... result) {
        if (result != null) {
          try {
            String data;
            if(result[0] instanceof CascRspSiteApp){
              data = ((CascRspSiteApp)result[0]).getRspData();
            }else {
              data = (String) result[0];
            }
            JSONArray array = JSON.parseArray(data);
            JSONObject jsonObject = array.getJSONObject(0);
            if(jsonObject.containsKey("retcode")){
              int retcode = jsonObject.getIntValue("retcode");
              // Retcode handling matches getPackage: the stamp is saved for any code, and codes 0,
              // 110, 102 and 112 succeed with their code attached.
              WxLog.e(TAG, "getRoamDir " + retcode);
              if (jsonObject.containsKey("timestamp")) {
                long ts = jsonObject.getLongValue("timestamp");
                writeTimeStamp("face_index", account.getLid(), ts);
              }
              if (retcode == 0 || retcode == 110
                      || retcode == 102 || retcode == 112) {
                String  obj = jsonObject.getString("data");
                callback.onSuccess(obj,retcode);
              } else {
                String obj = jsonObject.getString("data");
                callback.onError(retcode, obj);
              }
            }else {
              callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
            }
          }catch (Exception e){
            // Parse failures are logged with the full stack trace through MessageLog before being
            // reported as 1001.
            MessageLog.e(TAG, Log.getStackTraceString(e));
            callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
          }
        }else {
          callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
        }
      }

      @Override
      public void onError(int code, String s) {
        callback.onError(code, s);
      }
    });
  }

  /**
   * Writing 0 makes the next request for this package send the same stamp as a package never
   * synced, both in memory and in preferences.
   */
  public synchronized void resetTimeStamp(String packageId, String lid){
    writeTimeStamp(packageId, lid, 0);
  }

  public synchronized void setPackage(final Account account, String packageId, String data, final RoamServerCallback callback) {
    AppMonitorWrapper.alarmCommitSuccess(TAG, "setPackage");
    if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
      callback.onError(1000, IRoamServer.MESSAGE.NETWORK_UNCONNECT);
      return;
    }
      boolean isTeam = false;
      if(packageId.startsWith("team_")){
          isTeam = true;
      }
    // localts is only logged. The request reads the stamp again, which returns the same cached
    // value because the instance lock is still held.
    long localts = readTimeStamp(packageId,account.getLid());
    WxLog.e(TAG, "setPackage " + packageId + ","+localts);
    RoamRemoteDataSource.getInstance().setRoamExpression(account.getIdentity(), packageId, data,isTeam,readTimeStamp(packageId,account.getLid()), 10, new IWxCallback() {

      @Override
      public void onSuccess(Object... result) {
        //解析服务器返回值
        if (result != null) {
          try {
            String data;
            if(result[0] instanceof CascRspSiteApp){
              data = ((CascRspSiteApp)result[0]).getRspData();
            }else {
              data = (String) result[0];
            }
            JSONArray array = JSON.parseArray(data);
            JSONObject jsonObject = array.getJSONObject(0);
            if(jsonObject.containsKey("retcode")){
              int retcode = jsonObject.getIntValue("retcode");
              // The stamp is saved for any retcode, so after a 107 the next upload sends the
              // server's newer stamp.
              if(jsonObject.containsKey("timestamp")){
                long ts = jsonObject.getLongValue("timestamp");
                writeTimeStamp(packageId, account.getLid(), ts);
              }
              String obj;
              // Only 0 succeeds. 107 forwards the reply's data as the error message, and any other
              // code is reported with an empty message.
              if (retcode == 0) {
                obj = jsonObject.getString("data");
                callback.onSuccess(obj);
              } else if (retcode == 107) {
                obj = jsonObject.getString("data");
                callback.onError(retcode, obj);
              } else {
                callback.onError(retcode, "");
              }
            }else {
              callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
            }
          }catch (Exception e){
            e.printStackTrace();
            callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
          }
        } else {
          callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
        }
      }

      @Override
      public void onError(int i, String s) {
        callback.onError(i, s);
      }

      @Override
      public void onProgress(int i) {

      }
    });
  }


  /**
   * packageId and data are parallel lists. Reply entry i is matched to packageId.get(i), so the
   * server's answers must come back in request order.
   */
  public synchronized void setPackageList(Account account, List<String> packageId, List<String> data,final RoamServerCallback callback){
    AppMonitorWrapper.alarmCommitSuccess(TAG, "setPackage");
    if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
      callback.onError(1000, IRoamServer.MESSAGE.NETWORK_UNCONNECT);
      return;
    }
    // Builds two lists aligned with packageId by index: each package's team flag and its current
    // stored stamp.
    List<Boolean> isTeamList = new ArrayList<>();
    List<Long> localTsList = new ArrayList<>();
    for(int i=0;i<packageId.size();i++){
    if(packageId.get(i).startsWith("team_")) {
      isTeamList.add(true);
    }else {
      isTeamList.add(false);
    }
      localTsList.add(readTimeStamp(packageId.get(i),account.getLid()));
    }
    RoamRemoteDataSource.getInstance().setRoamExpressionList(account.getIdentity(), packageId, data,isTeamList,localTsList, 10, new IWxCallback() {

      @Override
      public void onSuccess(Object... result) {
        //解析服务器返回值
        if (result != null) {
          try {
            String data;
            if(result[0] instanceof CascRspSiteApp){
              data = ((CascRspSiteApp)result[0]).getRspData();
            }else {
              data = (String) result[0];
            }
            JSONArray array = JSON.parseArray(data);
            List<Integer> errorList = new ArrayList<>();
            List<Integer> successList = new ArrayList<>();
            List<Integer> conflictList = new ArrayList<>();
            List<String> conflictDataList = new ArrayList<>();
            // Each reply entry is classified on its own. For example, retcodes [0, 107, 5] give
            // successList [0], conflictList [1] and errorList [2], and an entry without retcode
            // counts as an error. If the reply has more entries than packageId, get(i) throws and
            // the whole call is reported as 1001, although stamps saved for earlier entries
            // remain.
            for(int i=0;i<array.size();i++) {
              JSONObject jsonObject = array.getJSONObject(i);
              if (jsonObject.containsKey("retcode")) {
                int retcode = jsonObject.getIntValue("retcode");
                // A stamp is saved per entry whatever its retcode, keyed by the package at the
                // same index.
                if (jsonObject.containsKey("timestamp")) {
                  long ts = jsonObject.getLongValue("timestamp");
                  writeTimeStamp(packageId.get(i), account.getLid(), ts);
                }
                String obj;
                if (retcode == 0) {
                  obj = jsonObject.getString("data");
                  successList.add(i);
                } else if (retcode == 107) {
                  obj = jsonObject.getString("data");
                  conflictList.add(i);
                  conflictDataList.add(obj);
                } else {
                  WxLog.e(TAG, "setPackageList:"+jsonObject);
                  errorList.add(i);
                }
              } else {
                errorList.add(i);
              }
            }
            // Individual failures never reach onError. The batch ends in a single onSuccess with
            // an empty first argument and the three index lists, which are all empty for an empty
            // reply array.
            callback.onSuccess("",successList,errorList,conflictList);
          }catch (Exception e){
            e.printStackTrace();
            callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
          }
        } else {
          callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
        }
      }

      @Override
      public void onError(int i, String s) {
        callback.onError(i, s);
      }

      @Override
      public void onProgress(int i) {

      }
    });
  }

    /**
     * 编辑一个网络表情
     * @param account    操作的账号
     * @param data      编辑后的数据
     */
  public synchronized void setRoamDir(final Account account, String data, final RoamServerCallback callback){
    AppMonitorWrapper.alarmCommitSuccess(TAG, "setRoamDir");
    if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
      callback.onError(1000, IRoamServer.MESSAGE.NETWORK_UNCONNECT);
      return;
    }
    // localts is only logged. The request reads the same cached "face_index" stamp again while the
    // lock is held.
    long localts = readTimeStamp("face_index",account.getLid());
    WxLog.e(TAG, "setRoamDir face_index,"+localts);
    RoamRemoteDataSource.getInstance().setRoamExpressionDir(account.getIdentity(), "face_index", data,false,readTimeStamp("face_index",account.getLid()), 10, new IWxCallback() {

      @Override
      public void onSuccess(Object... result) {
        //解析服务器返回值
        if (result != null) {
          try {
            String data;
            if(result[0] instanceof CascRspSiteApp){
              data = ((CascRspSiteApp)result[0]).getRspData();
            }else {
              data = (String) result[0];
            }
            JSONArray array = JSON.parseArray(data);
            JSONObject jsonObject = array.getJSONObject(0);
            if(jsonObject.containsKey("retcode")){
              int retcode = jsonObject.getIntValue("retcode");
              // The directory stamp is saved for any retcode, as in setPackage.
              if(jsonObject.containsKey("timestamp")){
                long ts = jsonObject.getLongValue("timestamp");
                writeTimeStamp("face_index", account.getLid(), ts);
              }
              String obj;
              if (retcode == 0) {
                obj = jsonObject.getString("data");
                callback.onSuccess(obj);
              } else if (retcode == 107) {
                obj = jsonObject.getString("data");
                callback.onError(retcode, obj);
              }else if (retcode == 102){
                callback.onError(retcode, RoamServerImp.MESSAGE.DATAPARSE_ERROR);
              } else {
                callback.onError(retcode, RoamServerImp.MESSAGE.DATAPARSE_ERROR);
              }
            }else {
              callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
            }
          }catch (Exception e){
            e.printStackTrace();
            callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
          }
        } else {
          callback.onError(1001, IRoamServer.MESSAGE.DATAPARSE_ERROR);
        }
      }

      @Override
      public void onError(int i, String s) {
        // Transport errors pass through unchanged, as in the other methods.
        callback.onError(i, s);
      }

      @Override
      public void onProgress(int i) {

      }
    });
  }
}
