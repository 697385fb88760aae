/*
 * Builds the sectioned contact list used for sharing and keeps the per-number flag, logo, user-id
 * and unique-id data attached to it. HandleContactsResultHook receives raw contacts one at a time,
 * fills letter buckets from the cached maps and batches encoded numbers into chunks of PHONE_NUM.
 * After the list is delivered, getTaoDataByContact requests the chunks one after another, and each
 * response is applied by an AsyncTask that updates members and persists the concurrent caches. A
 * friend-list callback merges friends into the buckets into a separate cached list. The
 * isDealTaoFlag and needUpdateWithTaoFriend flags hold that merge back until flag processing ends.
 */
package com.taobao.contacts.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.contacts.data.member.ContactMember;
import com.taobao.contacts.data.member.ContactRawMember;
import com.taobao.contacts.data.member.CountString;
import com.taobao.contacts.data.member.RecentMember;
import com.taobao.contacts.data.response.ComTaobaoRedbullContactsGettaotagResponseData;
import com.taobao.contacts.module.PhoneContactsResultListener;
import com.taobao.contacts.module.RequestForTaoFlagBusiness;
import com.taobao.contacts.module.TaoFlagGetterListener;
import com.taobao.contacts.upload.ContactsLoopResultHookListener;
import com.taobao.contacts.upload.ContactsProcessResultListener;
import com.taobao.login4android.api.Login;
import com.taobao.share.copy.GetConfig;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.msgcenter.MsgContract;
import com.taobao.tao.msgcenter.friend.FriendListData;
import com.taobao.tao.msgcenter.friend.FriendListResultListener;
import com.taobao.tao.msgcenter.friend.FriendMember;
import com.taobao.tao.msgcenter.pinyin.Pinyin;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Acts as the remote callback for lookup requests, the contacts-process callback and the
 * friend-list callback, so one instance carries the whole scan, lookup and merge sequence and all
 * of its shared state.
 */
public class ContactsListController implements IRemoteListener, ContactsProcessResultListener, FriendListResultListener{
	
	/**
	 * The mode values decide which scanned members enter the letter buckets and which go to
	 * mNeedCheckList instead; RECENT_MEMBER_MAX_COUNT caps both the stored recent slots and the
	 * recent members shown.
	 */
	public static final int NORMAL_MODE = 0;
	public static final int ONLY_TAOFLAG_MODE = 1;
	public static final int ONLY_TAOFRIEND_MODE = 2;
	public static final int RECENT_MEMBER_MAX_COUNT = 10;
	
	/**
	 * A stored recent record joins its fields with this delimiter: 8 fields with a trailing
	 * timestamp, or 7 in the older layout without one. A null field is written as the placeholder,
	 * so that split keeps every position.
	 */
	private static final String RECENT_DELIMITOR = "##@";
	private static final int RECENT_MEMBER_SAVED_VAR_COUNT_OLD = 7;
	private static final int RECENT_MEMBER_SAVED_VAR_COUNT = 8;
	private static final String RECENT_EMPTY_STRING = "<EMPTY_STRING>";
	
	/**
	 * Keys under which ContactUtils persists the four per-number caches; getTaoFlagFromCache reads
	 * them back with the same keys.
	 */
	private static final String TAO_FLAG_KEY = "GET_TAO_FLAG";
	private static final String USERLOGO_FLAG_KEY = "USER_LOGO_FLAG";
	private static final String USERID_FLAG_KEY = "USER_ID_FLAG";
	private static final String USER_UNIQUE_ID_FLAG_KEY = "USER_UNIQUE_ID_FLAG";
	private static final String TAG = "ShareController";
	/**
	 * Chunk size: one lookup request carries at most this many numbers, and the chunk task updates
	 * a window of this many members.
	 */
	private static final int PHONE_NUM = 100;
	private static final long MILLIS_PER_DAY = TimeUnit.DAYS.toMillis(1);
	/**
	 * Timestamps for the sync check are stored and compared in whole seconds, using this divisor.
	 */
	private static final long MILLIS_PER_SECOND = TimeUnit.SECONDS.toMillis(1);
	

	
	/**
	 * Index of the chunk in phoneStringArray currently being requested. It equals
	 * phoneStringArray.size() once the last chunk has been handled.
	 */
	private int arrayLine = 0;
	/**
	 * When false, makeMergeList adds no friend entries; isUseTaoFlagFromCache records whether the
	 * last cache load found complete data.
	 */
	private boolean isNeedAddTaoFriend = true;
	private boolean isUseTaoFlagFromCache = false;
	private boolean getTaoFriendMapFromCache = false;
	/**
	 * True while flag responses are still being applied. A friend-list result that arrives
	 * meanwhile only sets needUpdateWithTaoFriend, and the merge runs when the flag phase ends.
	 */
	private boolean isDealTaoFlag = false;
	private boolean needUpdateWithTaoFriend = false;
	/**
	 * Comma-joined encoded phone numbers of the recent members, built by initRecentMember and sent
	 * as the first request in getTaoDataByContact.
	 */
	private String recentPhone = null;
	/**
	 * Comma-joined encoded numbers that had no cached flag during the last scan; onFinished sends
	 * them as a separate request.
	 */
	private String mNeedTaoFlagPhoneString = "";
	/**
	 * Per-chunk request strings built during the scan. cs.count is 100 for each full chunk.
	 */
	private ArrayList<CountString> phoneStringArray;
	/**
	 * Every accepted scanned member in scan order, regardless of mode. FlashUIWithTaoFlagTask
	 * updates it in windows of PHONE_NUM.
	 */
	private ArrayList<ContactMember> mNeedUpdateList = new ArrayList<ContactMember>();
	/**
	 * Members rejected by the current mode. The scan thread and the merge task both touch it,
	 * always while holding its own lock.
	 */
	private ArrayList<ContactMember> mNeedCheckList = new ArrayList<ContactMember>();
	/**
	 * contactList is the flattened display list with header rows. contactCacheList and
	 * alpha_index_cache hold the friend-merged version that getContactsList prefers once
	 * isHasContactCache is set.
	 */
	private ArrayList<ContactMember> contactList = new ArrayList<ContactMember>();
	private ArrayList<ContactMember> contactCacheList = new ArrayList<ContactMember>();
	private HashMap<String, Integer>  alpha_index = new HashMap<String, Integer>();
	private HashMap<String, Integer>  alpha_index_cache = new HashMap<String, Integer>();
	private boolean isNeedUpdateList = true;
	private boolean isHasContactCache = false;
	private Context mContext;
	private ContactsMgr mContactsMgr;
	private RequestForTaoFlagBusiness mBusiness;
	private TaoFlagGetterListener mTaoFlagGetterListener;
	private PhoneContactsResultListener mPhoneContactsResultListener;
	/**
	 * The first four maps are keyed by the raw phone number. taoFriendMap is keyed by the phone
	 * column of the friend table and is looked up with encoded numbers.
	 */
	private ConcurrentHashMap<String, String> taoFlagMap;
	private ConcurrentHashMap<String, String> userLogoMap;
	private ConcurrentHashMap<String, String> userIdMap;
	private ConcurrentHashMap<String, String> userUniqueIdMap;
	private ConcurrentHashMap<String, String> taoFriendMap;
	private int onlyMode = NORMAL_MODE;
	private List<FriendMember> taoFriendList = null;
	/**
	 * Section key (an ASCII letter, or "#") mapped to that section's members, in the order they
	 * were added.
	 */
	private Map<String,ArrayList<ContactMember>> mCategoryContactMap;
	private ArrayList<ContactMember> mRecentList;
	
	/**
	 * Applies a lookup response to the recent members. When a recent member is linked to a row of
	 * contactList, it copies the new value onto that row and into the raw-number caches, and
	 * remembers which caches need to be persisted.
	 */
	private class FlashUIWithTaoFlagRecentTask extends AsyncTask<Void, Void, Boolean>{
		
		boolean isNeedUpdateCache = false;
		boolean isNeedUpdateCacheForLogo = false;
		boolean isNeedUpdateCacheForUserId = false;
		private HashMap<String, String> mTaoMap;
		private HashMap<String, String> mUserlogo;
		private HashMap<String, String> mUserIds;
		private HashMap<String, String> mUniqueIds;
		
		/**
		 * Any null response map is replaced with an empty one, so lookups below just return null
		 * and leave members unchanged.
		 */
		public FlashUIWithTaoFlagRecentTask(HashMap<String, String> taoMap, HashMap<String, String> userlogo, HashMap<String, String> userids, HashMap<String, String> uniqueIds) {
			if(taoMap == null){
				taoMap = new HashMap<String, String>();
			}
			mTaoMap = taoMap;
			if(userlogo == null){
				userlogo = new HashMap<String, String>();
			}
			mUserlogo = userlogo;
			if(userids == null){
				userids = new HashMap<String, String>();
			}
			mUserIds = userids;
			if(uniqueIds == null){
				uniqueIds = new HashMap<String, String>();
			}
			mUniqueIds = uniqueIds;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			TaoLog.Logi(TAG, "FlashUIWithTaoFlagRecentTask doInBackground begin");
			Boolean Result = false;
			for(int j = 0; j < mRecentList.size(); j++){
				ContactMember member = mRecentList.get(j);
				String number = member.getNumber();
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				// Response maps are keyed by the encoded number, while the local caches are keyed
				// by the raw number, so both forms are kept.
				String postNumber = ContactUtils.encodeNumber(number);
				if(mTaoMap != null){
					String flag = mTaoMap.get(postNumber);
					String currentFlag = member.getTaoFlag();
					// A missing entry means the response said nothing about this number; only a
					// differing non-null flag counts as a change.
					if(flag == null){
						TaoLog.Logd(TAG, "flag is null");
					}else if(!flag.equals(currentFlag)){	
						member.setTaoFlag(flag);
						Result = true;
						
						// contactId is the row index in contactList that makeContactMemberList
						// assigned when it linked this recent member to a bucket member. -1 means
						// it has no bucket counterpart, and then only the recent row changes.
						int n = member.getContactId();
						if(n != -1){
							ContactMember contactMember = contactList.get(n);
							contactMember.setTaoFlag(flag);
							if(taoFlagMap == null){
								taoFlagMap = new ConcurrentHashMap<String, String>();
							}
							taoFlagMap.put(number, flag);
							isNeedUpdateCache = true;
						}
						
					}
				}
				if(mUserlogo != null){
					String logo = mUserlogo.get(postNumber);
					String currentLogo = member.getUserLogo();
					if(!TextUtils.isEmpty(logo) && !logo.equals(currentLogo)){
						member.setUserLogo(logo);
						Result = true;
						
						int n = member.getContactId();
						if(n != -1){
							ContactMember contactMember = contactList.get(n);
							contactMember.setUserLogo(logo);
							userLogoMap.put(number, logo);
							isNeedUpdateCacheForLogo = true;
						}
					}
				}			
				// The unique id is overwritten with whatever the response holds, null included,
				// but only non-empty values reach the cache. A change here does not set Result.
				if(mUniqueIds != null){
					member.uniqueId = mUniqueIds.get(postNumber);
					if(!TextUtils.isEmpty(mUniqueIds.get(postNumber))){
						userUniqueIdMap.put(number, mUniqueIds.get(postNumber));
					}
				}
				if(mUserIds != null){
					// The response value goes through ContactUtils.decodeNumber first, so the
					// comparison and the stored id both use the decoded form.
					String userId = ContactUtils.decodeNumber(mUserIds.get(postNumber));
					String currentUserId = member.getUserId();
					if(!TextUtils.isEmpty(userId) && !userId.equals(currentUserId)){
						member.setUserId(userId);
						Result = true;
						
						int n = member.getContactId();
						if(n != -1){
							ContactMember contactMember = contactList.get(n);
							contactMember.setUserId(userId);
							userIdMap.put(number, userId);
							isNeedUpdateCacheForUserId = true;
						}
					}
				}
			}
			TaoLog.Logi(TAG, "FlashUIWithTaoFlagRecentTask doInBackground end");
			return Result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			TaoLog.Logi(TAG, "flashUIWithTaoFlagRecent result=" + result);
			if(result){
				if (mTaoFlagGetterListener != null) {
					mTaoFlagGetterListener.onTaoFlagInfoReceived(17);
				}
				if(isNeedUpdateCache){
					saveTaoFlagToCache();	
				}
				if(isNeedUpdateCacheForLogo){
					saveUserLogoToCache();	
				}
				if(isNeedUpdateCacheForUserId){
					saveUserIdToCache();	
				}
				saveUserUniqueIdToCache();
			}
		}
		
	}
	
	/**
	 * Applies a lookup response to the whole display list and to the members the mode filtered
	 * out, then persists every cache and ends the flag phase.
	 */
	private class FlashUIWithTaoFlagPartialTask extends AsyncTask<Void, Void, Boolean>{

		private HashMap<String, String> mTaoMap;
		private HashMap<String, String> mUserlogo;
		private HashMap<String, String> mUserIds;
		private HashMap<String, String> mUniqueIds;
		
		public FlashUIWithTaoFlagPartialTask(HashMap<String, String> taoMap, HashMap<String, String> userlogo, HashMap<String, String> userids, HashMap<String, String> uniqueIds) {
			if(taoMap == null){
				taoMap = new HashMap<String, String>();
			}
			mTaoMap = taoMap;
			if(userlogo == null){
				userlogo = new HashMap<String, String>();
			}
			mUserlogo = userlogo;
			if(userids == null){
				userids = new HashMap<String, String>();
			}
			mUserIds = userids;
			if(uniqueIds == null){
				uniqueIds = new HashMap<String, String>();
			}
			mUniqueIds = uniqueIds;
		}
		
		/**
		 * Returns true when the flag, logo or user id changed. A unique-id update alone does not
		 * count, and members without a number are skipped.
		 */
		private boolean processMember(ContactMember member){
			String number = member.getNumber();
			if (TextUtils.isEmpty(number)) {
				return false;
			}
			
			boolean result = false;
			
			String postNumber = ContactUtils.encodeNumber(number);
			String flag = mTaoMap.get(postNumber);
			String currentFlag = member.getTaoFlag();
			if(flag != null && !flag.equals(currentFlag)){
				member.setTaoFlag(flag);
				result = true;
				if(taoFlagMap == null){
					taoFlagMap = new ConcurrentHashMap<String, String>();
				}
				taoFlagMap.put(number, flag);
			}
			
			if(mUserlogo != null){
				String logo = mUserlogo.get(postNumber);
				String currentLogo = member.getUserLogo();
				if(!TextUtils.isEmpty(logo) && !logo.equals(currentLogo)){
					member.setUserLogo(logo);
					result = true;
					
					userLogoMap.put(number, logo);
				}
			}
		
			if(mUniqueIds != null){
				member.uniqueId = mUniqueIds.get(postNumber);
				if(!TextUtils.isEmpty(mUniqueIds.get(postNumber))){
					userUniqueIdMap.put(number, mUniqueIds.get(postNumber));
				}
			}
			
			if(mUserIds != null){
				String userId = ContactUtils.decodeNumber(mUserIds.get(postNumber));
				String currentUserId = member.getUserId();
				if(!TextUtils.isEmpty(userId) && !userId.equals(currentUserId)){
					member.setUserId(userId);
					result = true;
					
		
					userIdMap.put(number, userId);
				}
			}
			
			return result;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			TaoLog.Logi(TAG, "FlashUIWithTaoFlagPartialTask doInBackground begin");
			Boolean Result = false;
			for(int i = 0; i < contactList.size(); i++){
				ContactMember member = contactList.get(i);
				if(processMember(member)){
					Result = true;
				}
			}
			// Filtered-out members get updated too, because makeMergeList later reads taoFlagMap
			// for them in ONLY_TAOFLAG_MODE.
			for(int i = 0; i < mNeedCheckList.size(); i++){
				ContactMember member = mNeedCheckList.get(i);
				if (processMember(member)) {
					Result = true;
				}
			}
			TaoLog.Logi(TAG, "FlashUIWithTaoFlagPartialTask doInBackground end");
			return Result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			TaoLog.Logi(TAG, "flashUIWithTaoFlagPartial result=" + result);
			if(result){
				if (mTaoFlagGetterListener != null) {
					mTaoFlagGetterListener.onTaoFlagInfoReceived(18);
				}
			}
			
			saveTaoFlagToCache();
			saveUserIdToCache();
			saveUserUniqueIdToCache();
			if(mUserlogo != null){
				saveUserLogoToCache();
			}
			isDealTaoFlag = false;
			if(needUpdateWithTaoFriend){
				updateContactMember();
			}
		}
	}
	
	/**
	 * Handles one chunk response. It updates the matching window of mNeedUpdateList and then
	 * triggers the request for the next chunk, so chunks are processed strictly one after another.
	 */
	private class FlashUIWithTaoFlagTask extends AsyncTask<Void , Void, Boolean>{
		private int mLine;
		private HashMap<String, String> mTaoMap;
		private HashMap<String, String> mUserlogo;
		private HashMap<String, String> mUserIds;
		private HashMap<String, String> mUniqueIds;
		
		public FlashUIWithTaoFlagTask(
				HashMap<String, String> taoMap, HashMap<String, String> userlogo, HashMap<String, String> userids, HashMap<String, String> uniqueIds,
				int line) {
			if(taoMap == null){
				taoMap = new HashMap<String, String>();
			}
			mTaoMap = taoMap;
			
			if(userlogo == null){
				userlogo = new HashMap<String, String>();
			}
			mUserlogo = userlogo;
			
			if(userids == null){
				userids = new HashMap<String, String>();
			}
			mUserIds = userids;
			
			if(uniqueIds == null){
				uniqueIds = new HashMap<String, String>();
			}
			mUniqueIds = uniqueIds;
			
			mLine = line;
		}
		
		
		@Override
		protected Boolean doInBackground(Void... params) {
			if(mNeedUpdateList == null){
				return false;
			}
			
			Boolean Result = false;
			int start = PHONE_NUM * mLine;
			if(start < 0){
				start = 0;
			}
			int end = PHONE_NUM * (mLine + 1);
			if (end >= mNeedUpdateList.size()){
				end = mNeedUpdateList.size();
			}
			for(int i = start; i < end; i++){
				ContactMember member = mNeedUpdateList.get(i);
				String number = member.getNumber();
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				
				String postNumber = ContactUtils.encodeNumber(number);
				if(mTaoMap != null){
					String flag = mTaoMap.get(postNumber);
					String currentFlag = member.getTaoFlag();
					if(flag != null && !flag.equals(currentFlag)){
						member.setTaoFlag(flag);
						Result = true;
						if(taoFlagMap == null){
							taoFlagMap = new ConcurrentHashMap<String, String>();
						}
						taoFlagMap.put(number, flag);
					}
				}
				
		
				if(mUserlogo != null){
					String logo = mUserlogo.get(postNumber);
					String currentLogo = member.getUserLogo();
					if(!TextUtils.isEmpty(logo) && !logo.equals(currentLogo)){
						member.setUserLogo(logo);
						Result = true;
						
						userLogoMap.put(number, logo);
					}
				}
			
				if(mUniqueIds != null){
					member.uniqueId = mUniqueIds.get(postNumber);
					if(!TextUtils.isEmpty(mUniqueIds.get(postNumber))){
						userUniqueIdMap.put(number, mUniqueIds.get(postNumber));
					}
				}
				
				if(mUserIds != null){
					String userId = ContactUtils.decodeNumber(mUserIds.get(postNumber));
					String currentUserId = member.getUserId();
					if(!TextUtils.isEmpty(userId) && !userId.equals(currentUserId)){
						member.setUserId(userId);
						Result = true;
						
						userIdMap.put(number, userId);
					}
				}
			}
			return Result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			TaoLog.Logi(TAG, "flashUIWithTaoFlag result=" + result + " line="+mLine + " arrayLine=" + arrayLine + " phoneStringArray.size()=" + phoneStringArray.size());
			if(result){
				if (mTaoFlagGetterListener != null) {
					mTaoFlagGetterListener.onTaoFlagInfoReceived(16);
				}
			}
			
			requestForTaoFlagOnline();
			if(arrayLine == phoneStringArray.size()){
				saveSyncTaoDate();
				TaoLog.Logi(TAG, "flashUIWithTaoFlag saveTaoFlagToCache");
				saveTaoFlagToCache();
				saveUserIdToCache();
				saveUserUniqueIdToCache();
				if(mUserlogo != null){
					saveUserLogoToCache();
				}
			
				isDealTaoFlag = false;
				if(needUpdateWithTaoFriend){
				  updateContactMember();	
				}
			}
		}
	}
	


	
	/**
	 * Creates the request helper and empty caches; the real data arrives through the scan hook and
	 * the callbacks below.
	 */
	public ContactsListController(Context ctx, ContactsMgr contactsMgr) {
		mContext = ctx;
		mContactsMgr = contactsMgr;
		mBusiness = new RequestForTaoFlagBusiness(ctx);
		init();
	}

	
	/**
	 * Returns the last full sync time in epoch seconds, or 0 if none was saved, which makes
	 * isDaysPast report true.
	 */
	private long getLastTaoDate(){
		SharedPreferences preferences = mContext.getSharedPreferences("sync_tao_flag_seconds", Context.MODE_PRIVATE);
		long lasttime = preferences.getLong("syncTaoDate", 0);
		return lasttime;
	}
	
	/**
	 * Reads up to RECENT_MEMBER_MAX_COUNT slots stored per logged-in user id. Slots with any field
	 * count other than 7 or 8 are ignored, placeholders become null (or false for the friend
	 * field), and the timestamp stays -1 for 7-field records.
	 */
	private List<RecentMember> getRecentContacts() {
		List<RecentMember> contacts = new ArrayList<RecentMember>();
		SharedPreferences recentInfo = mContext.getSharedPreferences("recent_share_contacts", Context.MODE_PRIVATE); 
		for(int i=0; i < RECENT_MEMBER_MAX_COUNT; i++){
			String stringBuffer = recentInfo.getString(Login.getUserId() + "_RECENTCONTACT_NEW_" + i, null);
			if(stringBuffer != null){
				String tags[] = stringBuffer.split(RECENT_DELIMITOR);
				
				int tagLength = tags.length;
				if(tagLength == RECENT_MEMBER_SAVED_VAR_COUNT || tagLength == RECENT_MEMBER_SAVED_VAR_COUNT_OLD){
					String name = RECENT_EMPTY_STRING.equals(tags[0]) ? null : tags[0];
					String phone = RECENT_EMPTY_STRING.equals(tags[1]) ? null : tags[1];
					String userid = RECENT_EMPTY_STRING.equals(tags[2]) ? null : tags[2];
					String taoFlag = RECENT_EMPTY_STRING.equals(tags[3]) ? null : tags[3];
					boolean isTaoFriend = RECENT_EMPTY_STRING.equals(tags[4]) ? false : Boolean.valueOf(tags[4]);
					String taoFriendName = RECENT_EMPTY_STRING.equals(tags[5]) ? null : tags[5];
					String userLogo = RECENT_EMPTY_STRING.equals(tags[6]) ? null : tags[6];
					long timeStamp = -1;
					if(tags.length == RECENT_MEMBER_SAVED_VAR_COUNT && !RECENT_EMPTY_STRING.equals(tags[7])){
						timeStamp = Long.valueOf(tags[7]);
					}
					RecentMember member = new RecentMember();
					member.setName(name);
					member.setPhone(phone);
					member.setUserId(userid);
					member.setTaoFlag(taoFlag);
					member.setHeadUrl(userLogo);
					member.setTaoFriend(isTaoFriend);
					member.setTaoFriendName(taoFriendName);
					member.setTimeStamp(timeStamp);
					
					contacts.add(member);
				}
			}
		}
		return contacts;
	}
	
	/**
	 * Every cache map starts non-null, so the scan hook can look members up before any cache load.
	 */
	private void init() {
		taoFlagMap = new ConcurrentHashMap<String, String>();
		userLogoMap = new ConcurrentHashMap<String, String>();
		userIdMap = new ConcurrentHashMap<String, String>();
		userUniqueIdMap = new ConcurrentHashMap<String, String>();
		mCategoryContactMap = new HashMap<String, ArrayList<ContactMember>>();
		mRecentList = new ArrayList<ContactMember>();
	}
	
	/**
	 * Empties the buckets and marks the flattened list as stale, so the next getContactsList
	 * rebuilds it.
	 */
	private void initParams() {
		 if (mCategoryContactMap == null) {
			 mCategoryContactMap = new HashMap<String, ArrayList<ContactMember>>();
		 } else {
			 mCategoryContactMap.clear();
		 }
		 isNeedUpdateList = true;
	}
	
	/**
	 * Compares the seconds elapsed since temp with the interval from GetConfig, read as seconds,
	 * and returns true only when strictly greater. With temp 0 the elapsed value is the whole
	 * current epoch time in seconds, so a sync is due.
	 */
	private boolean isDaysPast(long temp) {
		Date dateTimeNow = new Date();

		long dateTimeNowTime = dateTimeNow.getTime()/MILLIS_PER_SECOND;
		TaoLog.Logi(TAG, "today is: " + dateTimeNow
				+ "| timestamp is: " + temp
				+"  tday of seconds="+dateTimeNowTime);
		
		long temp_days;
		temp_days = dateTimeNowTime - temp;
		long cache = Long.parseLong(GetConfig.getSyncIntervalSeconds());
		if(temp_days > cache){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Flattens the data into alphaList: an optional recent header with the recents, then a header
	 * plus bucket for each key in ContactUtils.zmpy order. It then numbers the rows and links each
	 * recent member to its equal bucket member. For 2 recents and buckets A(3), B(1), the rows are
	 * 0 header, 1-2 recents, 3 A header, 4-6, 7 B header, 8, and the index becomes {label:0, A:3,
	 * B:7}.
	 */
	private void makeContactMemberList(ArrayList<ContactMember> recentList, Map<String,ArrayList<ContactMember>> categoryContactMap, ArrayList<ContactMember> alphaList, Map<String, Integer> alpha_index){
		Map<ContactMember, ContactMember> link = new HashMap<ContactMember, ContactMember>();
		if(recentList.size() > 0){
			// The recent section header carries a fixed label as its section text, and alpha_index
			// stores its row under that label.
			ContactMember recOrder = new ContactMember();
			recOrder.setIsAlpha(true);
			recOrder.setSeperateAlpha("最近联系人");
			alphaList.add(recOrder);
			alphaList.addAll(recentList);
		}
		TaoLog.Logi(TAG, "makeContactMemberList 1 recentList.size="+recentList.size()+" alphaList.size="+alphaList.size()+"categoryContactMap="+categoryContactMap.size());
		String[] cls= ContactUtils.zmpy;
		for(String cl:cls) {
			ArrayList<ContactMember> list = categoryContactMap.get(cl);
			if (list != null && list.size() > 0) {
				ContactMember member = new ContactMember();
				member.setIsAlpha(true);
				member.setSeperateAlpha(cl);
				alphaList.add(member);
				alphaList.addAll(list);
				TaoLog.Logi(TAG, "makeContactMemberList alpha="+cl+" list.size="+list.size());
			
				// Maps each bucket member to itself, so a recent member that is equal under
				// ContactMember.equals can find its bucket counterpart below.
				for(ContactMember m:list) {
					link.put(m, m);
				}
			}
		}
		TaoLog.Logi(TAG, "makeContactMemberList 2 recentList.size="+recentList.size()+" alphaList.size="+alphaList.size());
		
		for(int i=0; i < alphaList.size(); i++){
			ContactMember member = alphaList.get(i);
			if(member.getIsAlpha()){
				if(alpha_index != null){
					alpha_index.put(member.getSeperateAlpha(), i);
				}
				
			}else {
				// Index 0 is always a header, because every group starts with one; the check only
				// avoids reading index -1. isUnderAlpha marks the first member after a header.
				if(i > 0){
					member.setIsUnderAlpha(alphaList.get(i-1).getIsAlpha());
				}
			}
			// Ids become row indexes, and every previous link is reset to -1 before the relinking
			// below.
			member.setId(i);
			member.setContactId(-1);
			member.setRecentId(-1);
		}
		
		
		// A linked recent member takes the bucket row index as contactId, plus that row's name,
		// number, friend name and unique id. The bucket row records the recent row's index as
		// recentId.
		for(int i=0; i < recentList.size(); i++){
			ContactMember member = recentList.get(i);
			ContactMember linkMember = link.get(member);
			if(linkMember != null){
				TaoLog.Logi(TAG, "link:"+member.getName()+"-"+linkMember.getName());
				member.setContactId(linkMember.getId());
				member.setName(linkMember.getName());
				member.setNumber(linkMember.getNumber());
				member.setTaoFriendName(linkMember.getTaoFriendName());
				member.uniqueId = linkMember.uniqueId;
				linkMember.setRecentId(member.getId());
			}
		}
		
		
	}
	
	private boolean needUpdateForTaoFlag(){
		TaoLog.Logi(TAG, "needUpdateForTaoFlag 1");
		long lasttime = getLastTaoDate();
		TaoLog.Logi(TAG, "needUpdateForTaoFlag 3 lasttime="+lasttime);
		return isDaysPast(lasttime);
		
	}
	
	/**
	 * Picks the task by request type: 16 goes to the chunk task with the chunk index, 18 to the
	 * whole-list task, 17 to the recent-only task. Any other type is dropped.
	 */
	private void processTaoFlagInfo(int type, HashMap<String, String> mTaoFlagMap, HashMap<String, String> mUserLogoMap, HashMap<String, String> mUserIDMap, HashMap<String, String> mUserUniqueIdMap, int line){
		AsyncTask<Void, Void, Boolean> task = null;
		if (16 == type) {
			task = new FlashUIWithTaoFlagTask(
					mTaoFlagMap,
					mUserLogoMap,
					mUserIDMap, 
					mUserUniqueIdMap,
					line);
		} else if (18 == type) {
			task = new FlashUIWithTaoFlagPartialTask(
					mTaoFlagMap, 
					mUserLogoMap,
					mUserIDMap,
					mUserUniqueIdMap
					);
		} else if (17 == type){
			task = new FlashUIWithTaoFlagRecentTask(
					mTaoFlagMap, 
					mUserLogoMap,
					mUserIDMap,
					mUserUniqueIdMap
					);
		}
		if(task != null){
			task.execute();
		}
	}
	
	/**
	 * Advances arrayLine before checking it, so after the last chunk it equals
	 * phoneStringArray.size(). The chunk task and onError test exactly that to detect the end.
	 */
	private void requestForTaoFlagOnline(){
		arrayLine++;

		if(phoneStringArray != null && arrayLine < phoneStringArray.size()){
			String postStr = phoneStringArray.get(arrayLine) != null ? phoneStringArray.get(arrayLine).catString : "null";
			TaoLog.Logi(TAG, "requestForTaoFlagOnline arrayLine=" + arrayLine + "  phoneString=" + postStr);
			mBusiness.requestForTaoFlag(phoneStringArray.get(arrayLine), 0, this);
		}else {
			TaoLog.Logi(TAG, "requestForTaoFlagOnline 获取结束 arrayLine="+arrayLine);
		}
	}
	/**
	 * Forwards each call to the wrapped listener and does nothing when it is null.
	 */
	public class PhoneContactsResultListenerWrapper {
		
		private PhoneContactsResultListener mListener;
		
		public PhoneContactsResultListenerWrapper( PhoneContactsResultListener listener){
			mListener = listener;
		}
		public void onCanceled() {
			if(mListener != null){
				mListener.onCanceled();
			}
		}
		public void onFailed() {
			if(mListener != null){
				mListener.onFailed();
			}
		}
		public void onStarted() {
			if(mListener != null){
				mListener.onStarted();
			}
		}
		
		/**
		 * Delivers the built list first and only then starts the data requests. Nothing is
		 * requested when no listener was supplied.
		 */
		public void onSuccessed() {
			if(mListener != null){
				TaoLog.Logi(TAG, "PhoneContactsResultListenerWrapper onSuccessed getContactsList()＝" + getContactsList().size());
				mListener.onSuccessed(getContactsList());
				getTaoDataByContact();
				
			}
		}
		
	}
	
	/**
	 * Called once per raw contact with its scan index and the total count. It builds members from
	 * the caches, sorts them into buckets or the check list, and groups encoded numbers into
	 * chunks.
	 */
	public class HandleContactsResultHook implements ContactsLoopResultHookListener{

		private ArrayList<ContactMember> partialList = new ArrayList<ContactMember>();
		private StringBuilder phoneString;
		private StringBuilder taoFlagPhoneBuilder;
		private PhoneContactsResultListener listener;

		public HandleContactsResultHook(PhoneContactsResultListener listener){
			this.listener = listener;
		}
		
		/**
		 * Removes the leading comma left by the append pattern. The final partial chunk gets count
		 * % PHONE_NUM; for 250 contacts that is 50. When count is a multiple of 100, the chunk was
		 * already closed and phoneString is empty, so no extra chunk is added.
		 */
		private void finishLastChunk(int count){
			if(taoFlagPhoneBuilder.length() > 1){
				taoFlagPhoneBuilder.deleteCharAt(0);
				mNeedTaoFlagPhoneString = taoFlagPhoneBuilder.toString();
			}
			if(phoneString.length()>1){
				phoneString.deleteCharAt(0);
				CountString cs = new CountString();
				cs.catString = phoneString.toString();
				cs.count = count % PHONE_NUM;
				phoneStringArray.add(cs);
				phoneString.delete(0,phoneString.length());
			}
		}
		@Override
		public void onLoopResult(ContactRawMember contact, int count, int scanCount, boolean canceled) {
			
			// A new partial list starts at every multiple of PHONE_NUM in scan position, so each
			// onPartialFinished call carries at most 100 members.
			if(scanCount % PHONE_NUM == 0){
				partialList = new ArrayList<ContactMember>();
			}
			
			// The first contact resets everything. The caches must load before any member is
			// built, because the lookups just below read them.
			if (scanCount == 0) {
				isUseTaoFlagFromCache = getTaoFlagFromCache();
				   
				getTaoFriendMapFromCache = getTaoFriendMapFromCache();
				
				initParams();
				if (phoneStringArray != null) {
					phoneStringArray.clear();
				} else {
					phoneStringArray = new ArrayList<CountString>();
				}
				if (mNeedUpdateList != null) {
					mNeedUpdateList.clear();
				} else {
					mNeedUpdateList = new ArrayList<ContactMember>();
				}
				phoneString = new StringBuilder();
				taoFlagPhoneBuilder = new StringBuilder();
			}
			
			String phoneNumber = contact.getNumber();
			// Skipped contacts still close the last chunk when they are the final scan position;
			// otherwise the numbers already collected would never become a chunk.
			if (TextUtils.isEmpty(phoneNumber)) {
				if (scanCount == count - 1) {
					finishLastChunk(count);
				}
				return;
			}
			
			ContactMember member = new ContactMember();
			String firstAlpha = contact.getFirstAlpha();
			// Only a single ASCII letter is used as the section key; anything else goes to "#".
			if (!firstAlpha.matches("[A-Za-z]{1}")) {
				firstAlpha = "#";
			}
			
			member.setName(contact.getName());
			member.setNumber(phoneNumber);
			member.setTaoFlag(taoFlagMap.get(phoneNumber));
			member.setUserLogo(userLogoMap.get(phoneNumber));
			String postNumber =ContactUtils.encodeNumber(phoneNumber);
			// Friendship is checked with the encoded number, while the cached user id and flag are
			// looked up with the raw number.
			member.setIsTaoFriend((taoFriendMap.containsKey(postNumber)));
			if(member.getIsTaoFriend()){
				member.setUserId(userIdMap.get(phoneNumber));
				member.setTaoFriendName(taoFriendMap.get(postNumber));
			}else {
				member.setUserId(userIdMap.get(phoneNumber));
			}
			member.uniqueId = userUniqueIdMap.get(phoneNumber);
			
			// The logged-in user's own entry is left out of every list, but it still has to close
			// the last chunk if it is the final contact.
			if(Login.getUserId().equals(member.getUserId())){
				if (scanCount == count - 1) {
					finishLastChunk(count);
				}
				return;
			}
			
			member.setSortKey(contact.getSortKey());
			member.setIsAlpha(false);
			member.setSeperateAlpha(firstAlpha);
			member.setIsSelected(false);
			
			// Added regardless of mode, so chunk responses can update members that the mode
			// filtered out.
			mNeedUpdateList.add(member);

			// NORMAL_MODE accepts everyone, ONLY_TAOFLAG_MODE needs a cached flag equal to "true",
			// and ONLY_TAOFRIEND_MODE needs a friend match. Everyone else is kept in
			// mNeedCheckList for the later merge.
			if(onlyMode == NORMAL_MODE 
					|| (onlyMode == ONLY_TAOFLAG_MODE && "true".equals(member.getTaoFlag())) 
					|| (onlyMode == ONLY_TAOFRIEND_MODE && member.getIsTaoFriend())){
				partialList.add(member);
				
				ArrayList<ContactMember> list = mCategoryContactMap.get(firstAlpha);
				if(list == null){
					list = new ArrayList<ContactMember>();
					mCategoryContactMap.put(firstAlpha, list);
				}
				list.add(member);
				
			}else {
				synchronized (mNeedCheckList) {
					mNeedCheckList.add(member);
				}
			}
			
			String encodeNumber = ContactUtils.encodeNumber(phoneNumber);
			// Only numbers with no cached flag at all go into the follow-up request string.
			if(!taoFlagMap.containsKey(phoneNumber)){
				taoFlagPhoneBuilder.append(",");
				taoFlagPhoneBuilder.append(encodeNumber);
			}
			
			phoneString.append(",");
			phoneString.append(encodeNumber);
			
			// Chunks close on the raw scan position, so skipped contacts still count toward the
			// 100. With 100 contacts of which 3 are skipped, the first chunk holds 97 numbers but
			// is recorded with count 100.
			if((scanCount+1) % PHONE_NUM == 0){
				phoneString.deleteCharAt(0);
				CountString cs = new CountString();
				cs.catString = phoneString.toString();
				cs.count = PHONE_NUM;
				phoneStringArray.add(cs);
				phoneString.delete(0,phoneString.length());
			}
			if (scanCount == count - 1) {
				finishLastChunk(count);
				
				TaoLog.Logi(TAG, "phoneStringArray.size=" + phoneStringArray.size());
				
			}
			// Partial results are reported only at chunk boundaries, so a trailing group smaller
			// than 100 is not reported here.
			if(((scanCount+1) % PHONE_NUM == 0) && listener != null){
				listener.onPartialFinished(partialList);
			}
		}	
		
		
	}

	/**
	 * Rebuilds from the recents and buckets when stale. It ignores the friend-merged cache and
	 * leaves isNeedUpdateList set.
	 */
	public HashMap<String, Integer> getAlphaIndex() {
		if(isNeedUpdateList){
			contactList.clear();
			alpha_index.clear();
			makeContactMemberList(mRecentList,mCategoryContactMap,contactList,alpha_index);
		}
		return alpha_index;
	}
	
	/**
	 * Read-only view over the live bucket map; later scans and merges still change what it shows.
	 */
	public Map<String, ArrayList<ContactMember>> getCategoryContactsMap() {
		return (Collections.<String, ArrayList<ContactMember>>unmodifiableMap(this.mCategoryContactMap));
	}
	
	/**
	 * When stale, it copies the friend-merged cache if one exists, but keeps isNeedUpdateList set,
	 * so each call copies it again. Only a fresh build clears the flag. The returned list is the
	 * live internal one that the tasks keep changing.
	 */
	public ArrayList<ContactMember> getContactsList() {
		TaoLog.Logi(TAG, "getContactsList begin");
		if(isNeedUpdateList){
			TaoLog.Logi(TAG, "getContactsList needUpdate");
			contactList.clear();
			alpha_index.clear();
			if(isHasContactCache){
				TaoLog.Logi(TAG, "getContactsList using cache");
				contactList.addAll(contactCacheList);
				alpha_index.putAll(alpha_index_cache);
			}else {
				TaoLog.Logi(TAG, "getContactsList make");
				makeContactMemberList(mRecentList, mCategoryContactMap, contactList, alpha_index);
				
				isNeedUpdateList = false;
			}
			
		}
		return contactList;
	}
	
	public List<ContactMember> getContactsListSafe() {
		return Collections.<ContactMember>unmodifiableList(getContactsList());
	}
	
	public ArrayList<ContactRawMember> getRawContactsList() {
		return mContactsMgr != null ? mContactsMgr.getRawContactsList() : null;
	}
	

	
	/**
	 * One more than the recent count, for the header row that makeContactMemberList puts before
	 * non-empty recents.
	 */
	public int getRecentCount(){
		return mRecentList.size() + 1;
	}
	
	/**
	 * Merges message-center recents with stored shared recents. It clamps count to
	 * RECENT_MEMBER_MAX_COUNT and to msgRecents.size(), folds stored records with the same user id
	 * into the first count entries, drops the rest of msgRecents, appends the remaining stored
	 * records and sorts. msgRecents is changed in place and returned.
	 */
	public List<RecentMember> getRecentMember(List<RecentMember> msgRecents, int count){
		if(msgRecents == null){
			msgRecents = new ArrayList<RecentMember>();
		}
		List<RecentMember> recentContacts = getRecentContacts();
		if(recentContacts == null){
			recentContacts = new ArrayList<RecentMember>();
		}
		
		for(RecentMember member:msgRecents){
			TaoLog.Logd(TAG, "[sort]name :"+member.getName() + " - id:"+member.getUserId()+" - time:"+member.getTimeStamp());
		}
		
		for(RecentMember member:recentContacts){
			TaoLog.Logd(TAG, "[sort]name :"+member.getName() + " - id:"+member.getUserId()+" - time:"+member.getTimeStamp());
		}
		
		if(count > RECENT_MEMBER_MAX_COUNT){
			count = RECENT_MEMBER_MAX_COUNT;
		}
		
		if(msgRecents.size() < count){
			count = msgRecents.size();
		}
		for(int i=0; i<count; i++){
			RecentMember member = msgRecents.get(i);
			if(!TextUtils.isEmpty(member.getUserId())){
				// Walks backwards, so removing index j does not shift records that have not been
				// visited yet. Each match keeps the later timestamp and takes the stored phone.
				for(int j = recentContacts.size()-1; j >= 0; j--){
					RecentMember contact = recentContacts.get(j);
					if(member.getUserId().equals(contact.getUserId())){
						member.setTimeStamp(Math.max(member.getTimeStamp(), contact.getTimeStamp()));
						member.setPhone(contact.getPhone());
						recentContacts.remove(j);
						
					}
				}
			}
		}
		
		// With 12 message entries and count 10, entries 11 and 10 are removed here, back to front,
		// before the stored records are appended.
		for(int i = msgRecents.size()-1; i >= count; i--){
			TaoLog.Logd(TAG,"[bug] 消息中心过来的数据有问题");
			msgRecents.remove(i);
		}
		
		msgRecents.addAll(recentContacts);
		
		Collections.sort(msgRecents);
		return msgRecents;
	}
	
	/**
	 * Sends the recent-number request first. The chunk chain starts only when raw contacts exist,
	 * there are chunks, and either the sync interval has passed or the cache load was incomplete.
	 * isDealTaoFlag is set before the friend list is fetched, so an early onFinish defers its
	 * merge.
	 */
	public void getTaoDataByContact(){
		mBusiness.requestForTaoFlag(recentPhone, 1, 0, this);
		if(getRawContactsList() != null && getRawContactsList().size() > 0){
			boolean isNeedUpdate = needUpdateForTaoFlag() || !isUseTaoFlagFromCache;
			TaoLog.Logi(TAG, "ShowContactsList isNeedUpdate="+isNeedUpdate);
			if(isNeedUpdate && phoneStringArray != null && !phoneStringArray.isEmpty()){
				arrayLine = 0;
				if(phoneStringArray.get(arrayLine) != null){
					isDealTaoFlag = true;
					mBusiness.requestForTaoFlag(phoneStringArray.get(arrayLine), 0, this);
				}
			}
		}
		
		FriendListData fld = new FriendListData(mContext, this);
		fld.getFriendList();
		
		// The process result comes back through onFinished, which sends the request for uncached
		// numbers.
		mContactsMgr.asyncProcess(Login.getNick(), this);
	}
	/**
	 * Replaces all four caches with the persisted copies. A failed load, or one that returns
	 * another map type, is caught and logged, and the finally block swaps in an empty map for any
	 * null one.
	 */
	public boolean getTaoFlagFromCache(){
		try {
			if(taoFlagMap != null){
				taoFlagMap.clear();
			}
			taoFlagMap = (ConcurrentHashMap<String, String>) ContactUtils.persistentMapLoad(Globals.getApplication(), TAO_FLAG_KEY);
			
			if(userLogoMap != null){
				userLogoMap.clear();
			}
			userLogoMap = (ConcurrentHashMap<String, String>)ContactUtils.persistentMapLoad(Globals.getApplication(), USERLOGO_FLAG_KEY);
			
			if(userIdMap != null){
				userIdMap.clear();
			}
			userIdMap = (ConcurrentHashMap<String, String>) ContactUtils.persistentMapLoad(Globals.getApplication(), USERID_FLAG_KEY);
			if(userUniqueIdMap != null){
				userUniqueIdMap.clear();
			}
			userUniqueIdMap = (ConcurrentHashMap<String, String>) ContactUtils.persistentMapLoad(Globals.getApplication(), USER_UNIQUE_ID_FLAG_KEY);
		} catch (Exception e) {
			TaoLog.Logi(TAG, "getTaoFlagFromCache failed: "+e.toString());
		} finally{
			if(taoFlagMap == null){
				taoFlagMap = new ConcurrentHashMap<String, String>();
			}
			if(userLogoMap == null){
				userLogoMap = new ConcurrentHashMap<String, String>();
			}
			if(userIdMap == null){
				userIdMap = new ConcurrentHashMap<String, String>();
			}
			if(userUniqueIdMap == null){
				userUniqueIdMap = new ConcurrentHashMap<String, String>();
			}
			TaoLog.Logi(TAG, "getTaoFlagFromCache "
					+ " taoFlagMap.size="+ taoFlagMap.size()
					+ "  userLogoMap.size="+userLogoMap.size()
					+ "  userIdMap.size="+userIdMap.size());
			// an empty cache reports false even when loading failed with an error
			if(taoFlagMap.isEmpty() || userLogoMap.isEmpty() || userUniqueIdMap.isEmpty()){
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Reloads the friend map from the friend content provider, mapping the phone column to the
	 * display name; rows with an empty phone are skipped. Returns false for a null cursor or when
	 * nothing was loaded.
	 */
	public boolean getTaoFriendMapFromCache(){
		if(taoFriendMap != null){
			taoFriendMap.clear();
		}else {
			taoFriendMap = new ConcurrentHashMap<String, String>();
		}
		
		Cursor cursor = mContext.getContentResolver().query(MsgContract.Friend.CONTENT_URI, new String[] {
				"USER_ID", "PHONE_NUM", "DISPLAY_NAME" },
				null, null, "SPELLS ASC");
		if(cursor == null){
			return false;
		}
		
		// Column indexes 1 and 2 follow the projection order: phone, then display name.
		if(cursor.moveToFirst()){
			do {
				String phoneNum = cursor.getString(1);
				if(!TextUtils.isEmpty(phoneNum)){
					taoFriendMap.put(phoneNum, cursor.getString(2));
				}
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		return !taoFriendMap.isEmpty();
	}
	
	public ConcurrentHashMap<String, String> getUserLogoMap() {
		return userLogoMap;
	}
	/**
	 * Rebuilds mRecentList from the merged recents. getRecentMember changes msgRecents in place,
	 * which is why its return value can be dropped. It also joins the recent phones into
	 * recentPhone, so phones a and b become "enc(a),enc(b)" once the trailing comma is removed.
	 */
	public void initRecentMember(List<RecentMember> msgRecents) {
		TaoLog.Logi(TAG, "initRecentMember initRecentMember 1 mRecentList.size=" + mRecentList.size() + " msgRecents.size="+msgRecents.size());
		if(mRecentList == null){
			mRecentList = new ArrayList<ContactMember>();
		}
		mRecentList.clear();
		
		getRecentMember(msgRecents, RECENT_MEMBER_MAX_COUNT);
		
		StringBuffer buffer = new StringBuffer();
		int num = msgRecents.size() < RECENT_MEMBER_MAX_COUNT ? msgRecents.size() : RECENT_MEMBER_MAX_COUNT;
		for(int i=0; i < num; i++){
			RecentMember m = msgRecents.get(i);
			if(m != null){
				ContactMember member = new ContactMember();
				member.setName(m.getName());
				member.setNumber(m.getPhone());
				member.setUserId(m.getUserId());
				member.setCcode(m.getCcode());
				member.setContactType(m.getType());
				member.setRecordNum(m.getRecordNum());
				member.setIsAlpha(false);
				member.setTaoFlag(m.getTaoFlag());
				member.setUserLogo(m.getHeadUrl());
				member.setIsTaoFriend(m.isTaoFriend());
				member.setTaoFriendName(m.getTaoFriendName());
				member.setTimeStamp(m.getTimeStamp());
				mRecentList.add(member);
				
				if(m.getPhone() != null){
					buffer.append(ContactUtils.encodeNumber(m.getPhone()));
					buffer.append(",");
				}
	
			}
		}
		// With no phones, recentPhone keeps its previous value instead of becoming empty.
		if(buffer.length() > 1){
			buffer.deleteCharAt(buffer.length()-1);
			recentPhone = buffer.toString();
		}
		
		TaoLog.Logi(TAG, "initRecentMember recentPhone="+recentPhone);
	}
	/**
	 * Only members with contact type 1 are recorded. Each one becomes an 8-field record stamped
	 * with the current time, replaces any stored record with the same number or user id, and moves
	 * to the front. Only the first RECENT_MEMBER_MAX_COUNT records are written. Stored [X, Y] plus
	 * member A matching Y gives [A, X].
	 */
	public void saveRecentShare(ArrayList<ContactMember> list) {
		if(list == null){
			return;
		}
		SharedPreferences recentInfo = mContext.getSharedPreferences("recent_share_contacts", Context.MODE_PRIVATE);
		List<String> recentList = new ArrayList<String>();
		
		for (int i = 0; i < RECENT_MEMBER_MAX_COUNT; i++) {
			String saved = recentInfo.getString(Login.getUserId() + "_RECENTCONTACT_NEW_" + i, null);
			if (saved != null) {
				int items = saved.split(RECENT_DELIMITOR).length;
				if (items == RECENT_MEMBER_SAVED_VAR_COUNT || items == RECENT_MEMBER_SAVED_VAR_COUNT_OLD) {
					recentList.add(saved);
				}
			}
		}
		
		for (ContactMember recentMember : list) {
			if (recentMember.getContactType() != 1) {
				continue;
			}
			
			StringBuilder builder = new StringBuilder();
			builder.append(getRecentCellString(recentMember.getName()));
			builder.append(RECENT_DELIMITOR);
			builder.append(getRecentCellString(recentMember.getNumber()));
			builder.append(RECENT_DELIMITOR);
			builder.append(getRecentCellString(recentMember.getUserId()));					
			builder.append(RECENT_DELIMITOR);
			builder.append(getRecentCellString(recentMember.getTaoFlag()));
			builder.append(RECENT_DELIMITOR);
			builder.append(getRecentCellString(recentMember.getIsTaoFriend()));
			builder.append(RECENT_DELIMITOR);
			builder.append(getRecentCellString(recentMember.getTaoFriendName()));
			builder.append(RECENT_DELIMITOR);
			builder.append(getRecentCellString(recentMember.getUserLogo()));
			builder.append(RECENT_DELIMITOR);
			builder.append(String.valueOf(System.currentTimeMillis()));
			
			String newRecent = builder.toString();
			
			Iterator<String> iterator = recentList.iterator();
			while (iterator.hasNext()) {
				String item = iterator.next();
				String[] split = item.split(RECENT_DELIMITOR);
				// Field 1 is the number and field 2 the user id. A member with a null field is
				// compared as null, so that field never matches the placeholder text.
				if (split[1].equals(recentMember.getNumber()) || split[2].equals(recentMember.getUserId())) {
					iterator.remove();
				}
			}
			
			
			recentList.add(0, newRecent);
		}
		SharedPreferences.Editor editor = recentInfo.edit();
		
		int num = RECENT_MEMBER_MAX_COUNT < recentList.size() ? RECENT_MEMBER_MAX_COUNT: recentList.size(); 
		for (int i = 0; i < num; i++) {
			editor.putString(Login.getUserId() + "_RECENTCONTACT_NEW_" + i,recentList.get(i));
		}
		editor.apply();
	}
	
	/**
	 * Returns the placeholder for null, so getRecentContacts can turn it back into null. Other
	 * values are appended through their string form, so booleans are stored as "true" or "false".
	 */
	private Object getRecentCellString(Object cellValue) {
		if (cellValue == null) {
			return RECENT_EMPTY_STRING;
		}
		return cellValue;
	}
	
	/**
	 * Rewrites the stored recent slots from current contact data, matching each record by user id
	 * first and by number second. A slot keeps its position and is written only when the rebuilt
	 * text differs. If several contacts share a key, the later index wins in the lookup maps.
	 */
	public void updateLocalRecentContactsToCache(ArrayList<ContactMember> localContacts){
		if(localContacts == null){
			return;
		}
		SharedPreferences recentInfo = mContext.getSharedPreferences("recent_share_contacts", Context.MODE_PRIVATE);
		Map<String, Integer> userIdMap = new HashMap<String, Integer>();
		Map<String, Integer> phoneNumMap = new HashMap<String, Integer>();
		for(int i = 0; i < localContacts.size(); i++){
			ContactMember m = localContacts.get(i);
			if(!TextUtils.isEmpty(m.getUserId())){
				userIdMap.put(m.getUserId(), i);
			}
			if(!TextUtils.isEmpty(m.getNumber())){
				phoneNumMap.put(m.getNumber(), i);
			}
		}
		SharedPreferences.Editor editor = recentInfo.edit();
		// Covers the same slot range getRecentContacts reads.
		for(int i=0; i<10; i++){
			String key = Login.getUserId() + "_RECENTCONTACT_NEW_" + i;
			String saved = recentInfo.getString(key, null);
			ContactMember theRealContact = null;
			if(saved != null && (saved.split(RECENT_DELIMITOR).length == RECENT_MEMBER_SAVED_VAR_COUNT || saved.split(RECENT_DELIMITOR).length == RECENT_MEMBER_SAVED_VAR_COUNT_OLD)){
				TaoLog.Logi(TAG, "updateLocalRecentContactsToCache str = "+saved);
				String[] phoneNumbers = saved.split(RECENT_DELIMITOR);
				String number = phoneNumbers[1];
				String userId = phoneNumbers[2];
				if(!TextUtils.isEmpty(userId) && userIdMap.get(userId) != null){
					theRealContact = localContacts.get(userIdMap.get(userId));
				}else if(!TextUtils.isEmpty(number) && phoneNumMap.get(number) != null){
					theRealContact = localContacts.get(phoneNumMap.get(number));
				}
				
				if(theRealContact != null){
					// A record rebuilt from a contact without a positive timestamp is still
					// written; the condition is only logged.
					if(theRealContact.getTimeStamp() <= 0){
						TaoLog.Loge(TAG, "updateLocalRecentContactsToCache record timestamp error, name=" + theRealContact.getName()+" ,timestamp="+theRealContact.getTimeStamp());
					}
					StringBuilder builder = new StringBuilder();
					builder.append(getRecentCellString(theRealContact.getName()));
					builder.append(RECENT_DELIMITOR);
					builder.append(getRecentCellString(theRealContact.getNumber()));
					builder.append(RECENT_DELIMITOR);
					builder.append(getRecentCellString(theRealContact.getUserId()));					
					builder.append(RECENT_DELIMITOR);
					builder.append(getRecentCellString(theRealContact.getTaoFlag()));
					builder.append(RECENT_DELIMITOR);
					builder.append(getRecentCellString(theRealContact.getIsTaoFriend()));
					builder.append(RECENT_DELIMITOR);
					builder.append(getRecentCellString(theRealContact.getTaoFriendName()));
					builder.append(RECENT_DELIMITOR);
					builder.append(getRecentCellString(theRealContact.getUserLogo()));
					builder.append(RECENT_DELIMITOR);
					// Keeps the contact's own timestamp instead of the current time, so refreshing
					// details does not reorder the recent list.
					builder.append(String.valueOf(theRealContact.getTimeStamp()));
					
					String source = builder.toString();
					if(!saved.equals(source)){
						editor.putString(Login.getUserId() + "_RECENTCONTACT_NEW_" + i, source);
					}
				}
			}
			
		}
		editor.apply();
	}
	
	/**
	 * Each save runs on a background thread and skips empty maps, so an empty cache never
	 * overwrites the stored one. Only this flag save catches store exceptions.
	 */
	private void saveTaoFlagToCache(){
		TaoLog.Logi("ShareController", "saveTaoFlagToCache");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (taoFlagMap != null && !taoFlagMap.isEmpty()) {
						ContactUtils.persistentMapStore(
								Globals.getApplication(), taoFlagMap,TAO_FLAG_KEY);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}
			
		}.execute();
	}
	
	private void saveUserIdToCache(){
		TaoLog.Logi("ShareController", "saveUserIdToCache");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
							
				if(userIdMap != null && !userIdMap.isEmpty()){
					ContactUtils.persistentMapStore(
							Globals.getApplication(), userIdMap,USERID_FLAG_KEY);
				}
				return null;
			}
			
		}.execute();

	}
	
	private void saveUserLogoToCache(){
		TaoLog.Logi("ShareController", "saveTaoFlagToCache");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
							
				if(userLogoMap != null && !userLogoMap.isEmpty()){
					ContactUtils.persistentMapStore(Globals.getApplication(), userLogoMap, USERLOGO_FLAG_KEY);
				}
				return null;
			}
			
		}.execute();
	}
	
	private void saveUserUniqueIdToCache(){
		TaoLog.Logi("ShareController", "saveUserUniqueIdToCache");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
							
				if(userUniqueIdMap != null && !userUniqueIdMap.isEmpty()){
					ContactUtils.persistentMapStore(Globals.getApplication(), userUniqueIdMap, USER_UNIQUE_ID_FLAG_KEY);
				}
				return null;
			}
			
		}.execute();
	}
	
	/**
	 * Stores the current epoch time in seconds under the key getLastTaoDate reads, which restarts
	 * the sync interval checked by isDaysPast.
	 */
	private void saveSyncTaoDate(){
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				TaoLog.Logi(TAG, "saveSyncTaoDate 1");
				SharedPreferences preferences = mContext.getSharedPreferences("sync_tao_flag_seconds", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				
				Date today = new Date();
				TaoLog.Logi(TAG, "saveSyncTaoDate 2 today="+today);
				long julianDayNumber1 = today.getTime() / MILLIS_PER_SECOND;
				TaoLog.Logi(TAG, "saveSyncTaoDate 2 julianDayNumber1="+julianDayNumber1);
				editor.putLong("syncTaoDate", julianDayNumber1);
				editor.apply();
				
				return null;
			}
			
		}.execute();
	}
	
	/**
	 * Clears the deferral flag first and needs the friend list from onFinish. The work uses
	 * copy-on-write: the background step changes private copies of the recent list and the bucket
	 * map, onPostExecute installs them on the UI thread and rebuilds contactList, and the
	 * friend-merged cache list is always rebuilt. Member fields are still updated in place on the
	 * shared objects.
	 */
	private void updateContactMember() {
		needUpdateWithTaoFriend = false;
		if(mCategoryContactMap == null || taoFriendList == null){
			return;
		}
		
		new AsyncTask<Void, Void, Void>() {
			private ArrayList<ContactMember> recentList;
			private Map<String,ArrayList<ContactMember>> categoryContactMap;
			private boolean isCopyRecentList = false;
			private boolean isCopyCategoryContactMap = false;
			@Override
			protected Void doInBackground(Void... params) {
				TaoLog.Logi(TAG, "updateContactMember doInBackground begin");
				long begin = System.currentTimeMillis();
				// These start as the live references. removeContactMember and mergeList replace
				// them with copies the first time they change them, and set the matching isCopy
				// flag.
				recentList = mRecentList;
				categoryContactMap = mCategoryContactMap;
				ArrayList<FriendMember> copyTaoFriendList = new ArrayList<FriendMember>();
				HashSet<ContactMember> removeSet = new HashSet<ContactMember>();
				
				ArrayList<ContactMember> mergeList = new ArrayList<ContactMember>();
				// Order matters: mergeExistTaoFriend marks contacts as friends and leaves only
				// unmatched friends in copyTaoFriendList, and only those become new entries in
				// makeMergeList.
				mergeExistTaoFriend(taoFriendList, taoFriendMap, copyTaoFriendList, removeSet);
				makeMergeList(mergeList, copyTaoFriendList, mNeedCheckList);
				if(removeSet.size() > 0){
					removeContactMember(removeSet);
				}
				if(mergeList.size() > 0){
					mergeList(mergeList);
				}
				contactCacheList.clear();
				alpha_index_cache.clear();
				makeContactMemberList(recentList, categoryContactMap, contactCacheList, alpha_index_cache);
				isHasContactCache = true;
				
				
				long end = System.currentTimeMillis();
				TaoLog.Logi(TAG, "updateContactMember doInBackground end - "+String.valueOf(end - begin)+"ms");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				TaoLog.Logi(TAG,"updateContactMember onPostExecute");
				// mRecentList still refers to the original list, so clearing it and then switching
				// to the copy does not lose data. The bucket copy is a different map, so putAll
				// after clear keeps its contents.
				if(isCopyRecentList){
					mRecentList.clear();
					mRecentList = recentList;
				}
				if(isCopyCategoryContactMap){
					mCategoryContactMap.clear();
					mCategoryContactMap.putAll(categoryContactMap);
				}
				if(isCopyRecentList || isCopyCategoryContactMap){
					contactList.clear();
					alpha_index.clear();
					makeContactMemberList(mRecentList, mCategoryContactMap, contactList, alpha_index);
				}
				if (mTaoFlagGetterListener != null) {
					mTaoFlagGetterListener.onTaoFlagInfoReceived(0);
				}		
				
			}
			
			// A friend entry has no phone number, its flag is set to "true", and its section comes
			// from the Pinyin first character of the name, with "#" for anything other than one
			// ASCII letter.
			private ContactMember createFriend(FriendMember fm){
				ContactMember contact = new ContactMember();
				contact.setName(fm.getName());
				contact.setUserId(fm.getUserId());
				contact.uniqueId = fm.getUniqueId();
				contact.setUserLogo(fm.getPhoto());
				contact.setIsTaoFriend(true);
				contact.setTaoFlag("true");
				String firstChar = String.valueOf(Pinyin.getFirstChar(fm.getName()));
				if(!firstChar.matches("[A-Za-z]{1}")){
					firstChar = "#";		
				}
				contact.setSeperateAlpha(firstChar);
				return contact;
			}
			
			// Adds the unmatched friends when isNeedAddTaoFriend is set. In ONLY_TAOFLAG_MODE it
			// also adds filtered-out members whose cached flag is "true" and who are not the
			// logged-in user. When such a member equals a friend already in the list, that friend
			// entry takes the member's name and number and keeps its old name as the friend name.
			private void makeMergeList(List<ContactMember> outputList, List<FriendMember> friendList,List<ContactMember> inputList){

				if(isNeedAddTaoFriend){
					for(FriendMember fm:friendList){
						outputList.add(createFriend(fm));
						
					}
				}
				
				if(onlyMode == ONLY_TAOFLAG_MODE){
					synchronized (mNeedCheckList) {
						for(ContactMember member:inputList){
							if(!TextUtils.isEmpty(member.getNumber()) && "true".equals(taoFlagMap.get(member.getNumber()))){
								if(TextUtils.isEmpty(member.getUserId()) || !member.getUserId().equals(Login.getUserId())){
									boolean isFind = true;
									Iterator<ContactMember> iterator = outputList.iterator();
									while(iterator.hasNext()){
										ContactMember m = iterator.next();
										if(m.equals(member)){
											isFind = false;
											m.setTaoFriendName(m.getName());
											m.setName(member.getName());
											m.setNumber(member.getNumber());
											break;
										}
									}
									if(isFind){
										outputList.add(member);
									}
								}
							}
						}
					}
				}
					
					
			}
			
			// Indexes friends by user id. Recents without a number are marked for removal when
			// their user id is a key of taoFriendMap. Official accounts (types 2 and 4) are left
			// out of friend matching. Every friend matched to a recent or bucket member is
			// dropped, so the values left over are friends with no contact.
			private void mergeExistTaoFriend(List<FriendMember> friendList, Map<String, String> taoFriendMap, ArrayList<FriendMember> copyTaoFriendList, HashSet<ContactMember> removeSet){
				Map<String, FriendMember> tempTaoFriendMap = new HashMap<String, FriendMember>();
				for(FriendMember m:taoFriendList){
					tempTaoFriendMap.put(m.getUserId(), m);
				}
				
				for(int i=0; i < mRecentList.size(); i++){
					ContactMember member = mRecentList.get(i);
					
					if(TextUtils.isEmpty(member.getNumber())){
						
							if(!TextUtils.isEmpty(member.getUserId()) && taoFriendMap.containsKey(member.getUserId())){
								removeSet.add(member);
							}
						
						continue;
					}
					
					boolean isOfficialAccount = member.getContactType() == 2 || member.getContactType() == 4;
					if(!isOfficialAccount){
						processFriend(taoFriendMap, member, tempTaoFriendMap);
					}
				}

				for(String key:mCategoryContactMap.keySet()){
					ArrayList<ContactMember> list = mCategoryContactMap.get(key);
					for(int i=0; i < list.size(); i++){
						ContactMember member = list.get(i);
						processFriend(taoFriendMap, member, tempTaoFriendMap);
					}
				}
				copyTaoFriendList.addAll(tempTaoFriendMap.values());
			}
			// A number found in the friend map makes the member a friend, takes the cached user id
			// and the friend name, and removes that friend from keepList. Otherwise a member whose
			// user id matches a remaining friend is marked as a friend with that friend's name.
			private void processFriend(Map<String, String> matchList, ContactMember member, Map<String, FriendMember> keepList){
				if(TextUtils.isEmpty(member.getNumber())){
					return;
				}
				
				Boolean isTaoFriend = matchList.containsKey(ContactUtils.encodeNumber(member.getNumber()));
				member.setIsTaoFriend(isTaoFriend);
				if(isTaoFriend){
					member.setUserId(userIdMap.get(member.getNumber()));
					member.setTaoFriendName(matchList.get(ContactUtils.encodeNumber(member.getNumber())));
					keepList.remove(member.getUserId());
				}else if(!isTaoFriend && !TextUtils.isEmpty(member.getUserId())){
					FriendMember m = keepList.get(member.getUserId());
					if(m != null){
						member.setIsTaoFriend(true);
						member.setTaoFriendName(m.getName());
						keepList.remove(member.getUserId());
					}
				}
			}
			// Rebuilds the recent list without the members in set. The first call switches
			// recentList to a fresh list, then copies across every source member that is not in
			// the set.
			private void removeContactMember(HashSet<ContactMember> set){
				long begin = System.currentTimeMillis();
				ArrayList<ContactMember> sourceList = recentList;
				if(!isCopyRecentList){
					ArrayList<ContactMember> copyRecentList = new ArrayList<ContactMember>();
					isCopyRecentList = true;
					recentList = copyRecentList;
				}
				
				for(int i=0; i < sourceList.size(); i++){
					ContactMember m = sourceList.get(i);
					if(!set.contains(m)){
						recentList.add(m);
					}
				}
				long end = System.currentTimeMillis();
				TaoLog.Logi(TAG, "removeContactMember - +"+String.valueOf(end - begin)+"ms");
			}
			
			// Groups the new members by section and sorts each group. The bucket map is copied
			// once, and each section list is replaced by a two-pointer merge, so existing lists
			// are never changed. With existing [a, c] and new [b, d], where a<b<c<d, the merge
			// gives a, b, c, d, with d appended as the leftover.
			private void mergeList(List<ContactMember> list){
				long begin = System.currentTimeMillis();
				Map<String, ArrayList<ContactMember>> temp = new HashMap<String, ArrayList<ContactMember>>();
				for(ContactMember m:list){
					ArrayList<ContactMember> tempList = temp.get(m.getSeperateAlpha());
					if(tempList == null){
						tempList = new ArrayList<ContactMember>();
						temp.put(m.getSeperateAlpha(), tempList);
					}
					tempList.add(m);
				}
				
				if(!isCopyCategoryContactMap){
					Map<String,ArrayList<ContactMember>> copyCategoryContactMap = new HashMap<String,ArrayList<ContactMember>>();
					copyCategoryContactMap.putAll(categoryContactMap);
					isCopyCategoryContactMap = true;
					categoryContactMap = copyCategoryContactMap;
				}
				for(String key:temp.keySet()){
					ArrayList<ContactMember> mergeList = temp.get(key);
					Collections.sort(mergeList);
					ArrayList<ContactMember> targetList = categoryContactMap.get(key);
					
					// The merge result is sorted only if the existing bucket already follows
					// compareTo order. When both members compare equal, the existing one is kept
					// and the new one dropped.
					if(mergeList != null && targetList != null){
						
						int i = 0;
						int j = 0;
						ArrayList<ContactMember> childList = new ArrayList<ContactMember>();
						while(i < mergeList.size() && j < targetList.size()){
							ContactMember tempList = targetList.get(j);
							ContactMember newFriend = mergeList.get(i);
							int count = newFriend.compareTo(tempList);
								
							// Every branch skips its add when the current new member has the
							// logged-in user's id.
							if(count < 0){
								if(!Login.getUserId().equals(newFriend.getUserId())){
									childList.add(newFriend);
								}
								i++;
							}else if(count > 0){
								if(!Login.getUserId().equals(newFriend.getUserId())){
									childList.add(tempList);
								}
								j++;
							}else {
								if(!Login.getUserId().equals(newFriend.getUserId())){
									childList.add(tempList);
								}
								i++;
								j++;
							}
						}
						
						// Leftovers from whichever list still has members are appended without the
						// self check.
						if(i < mergeList.size()){
							childList.addAll(mergeList.subList(i, mergeList.size()));
						}else {
							childList.addAll(targetList.subList(j, targetList.size()));
						}
						
						categoryContactMap.put(key, childList);
					}else if(mergeList != null){
						categoryContactMap.put(key, mergeList);
					}
				}
				
				long end = System.currentTimeMillis();
				TaoLog.Logi(TAG, "mergeList - +"+String.valueOf(end - begin)+"ms");
			}
		}.execute();
	}
	
	/**
	 * Only chunk requests are handled: a failed chunk is skipped and the chain moves to the next
	 * one. On the last chunk only the flag cache is saved and the sync date is left as it was, so
	 * the next check still treats the data as due.
	 */
	@Override
	public void onError(int requestType, MtopResponse response, Object handler) {
		if(requestType == 16){
			requestForTaoFlagOnline();
			if(arrayLine == phoneStringArray.size()){
				saveTaoFlagToCache();
				isDealTaoFlag = false;
				if(needUpdateWithTaoFriend){
					updateContactMember();
				}
			}
		}
	}
	
	@Override
	public void onSuccess(int requestType, MtopResponse response,
			BaseOutDo data, Object handler) {
		// Responses with a type below 1 or no data are ignored.
		if(requestType < 1 || data == null){
			return;
		}
		if(16 == requestType){
			TBS.Ext.commitEventEnd("Contacts_Get_TaoTag", null);
			ComTaobaoRedbullContactsGettaotagResponseData resultData = (ComTaobaoRedbullContactsGettaotagResponseData)data.getData();
			// A missing payload on a chunk request is handled like an error, so the chain still
			// moves on to the next chunk instead of stopping.
			if(resultData == null){
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				onError(requestType, response, handler);
				return;
			}
			
			try {
				TaoLog.Logi(TAG, "GET_TAO_FLAG 0 arrayline=" + arrayLine);
				HashMap<String, String> mTaoFlagMap = (HashMap<String, String>)resultData.getTaoTag();				
				HashMap<String,String> userlogo = (HashMap<String, String>) resultData.getUserLogo();
				HashMap<String, String> userIds = (HashMap<String, String>) resultData.getUids();
				HashMap<String, String> uniqueIds = (HashMap<String, String>) resultData.getUniqueIds();
				
				TaoLog.Logi(TAG, "GET_TAO_FLAG 1 requestForTaoFlagOnline userLogo1=" + userlogo);
				// arrayLine still names the chunk this response answers, because the next request
				// is sent only after the task has applied it.
				processTaoFlagInfo(requestType, mTaoFlagMap, userlogo, userIds, uniqueIds, arrayLine);
			} catch (Exception e) {
				// A cast or read failure is also routed to onError, so the chunk chain keeps
				// going.
				TaoLog.Logi(TAG, "GET_TAO_FLAG 2 exception:" + e.toString());
				onError(requestType, response, handler);
			}
		}else if(18 == requestType){
			ComTaobaoRedbullContactsGettaotagResponseData resultData = (ComTaobaoRedbullContactsGettaotagResponseData)data.getData();
			// The single-shot requests show a toast and stop here; no chain depends on them.
			if(resultData == null){
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			
			TaoLog.Logi(TAG, "GET_TAO_FLAG_PARTIAL before: taoFlagMap="+taoFlagMap);
			HashMap<String, String> mTaoFlagMap1 = (HashMap<String, String>) resultData.getTaoTag();
			HashMap<String, String> userlogo1 = (HashMap<String, String>) resultData.getUserLogo();
			HashMap<String, String> userIds1 = (HashMap<String, String>) resultData.getUids();
			HashMap<String, String> uniqueIds1 = (HashMap<String, String>) resultData.getUniqueIds();
			TaoLog.Logi(TAG, "GET_TAO_FLAG_PARTIAL userlogo1="+userlogo1);
			
			TaoLog.Logi(TAG, "GET_TAO_FLAG_PARTIAL userlogo1.size="+(userlogo1 != null ? userlogo1.size() : 0));
			processTaoFlagInfo(requestType, mTaoFlagMap1, userlogo1, userIds1, uniqueIds1, 0);
			
		}else if(17 == requestType){
			
			ComTaobaoRedbullContactsGettaotagResponseData resultData = (ComTaobaoRedbullContactsGettaotagResponseData)data.getData();
			if(resultData == null){
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			
			HashMap<String, String> mTaoFlagMap1 = (HashMap<String, String>) resultData.getTaoTag();
			HashMap<String, String> userlogo1 = (HashMap<String, String>) resultData.getUserLogo();
			HashMap<String, String> userIds = (HashMap<String, String>) resultData.getUids();
			HashMap<String, String> userUniqueIds = (HashMap<String, String>) resultData.getUniqueIds();

			
			TaoLog.Logi(TAG, "onSuccess GET_TAO_FLAG_RECENT_ONLY");
			processTaoFlagInfo(requestType, mTaoFlagMap1, userlogo1, userIds, userUniqueIds, 0);
			
		}
		
	}

	@Override
	public void onFailed(MtopResponse response) {
		TaoLog.Logi(TAG, "onFailed");
	}
	
	public void setIsNeedAddTaoFriend(boolean isNeedAddTaoFriend){
		this.isNeedAddTaoFriend = isNeedAddTaoFriend;
	}
	
	/**
	 * Reloads the friend map from the provider, then either runs the merge now or defers it until
	 * the flag phase ends, where the chunk, partial and error paths check needUpdateWithTaoFriend.
	 */
	@Override
	public void onFinish(ArrayList<FriendMember> taoFriendList) {
		getTaoFriendMapFromCache();
		TaoLog.Logi(TAG, "onFinish taoFriendMap.size=" + taoFriendMap.size() + " isDealTaoFlag=" + isDealTaoFlag + " needUpdateWithTaoFriend=" + needUpdateWithTaoFriend);
			
		this.taoFriendList = taoFriendList;
			if (isDealTaoFlag) {
				needUpdateWithTaoFriend = true;
			} else {
				updateContactMember();
			}
	}
	
	@Override
	public void onFinished(String phoneString) {
		// The flag phase starts only when there are uncached numbers, but the request is sent in
		// either case.
		if (!TextUtils.isEmpty(mNeedTaoFlagPhoneString)) {
			isDealTaoFlag = true;
		}
		mBusiness.requestForTaoFlag(mNeedTaoFlagPhoneString, 2, 0,this);
		if(mPhoneContactsResultListener != null){

			mPhoneContactsResultListener.onFinished(mNeedTaoFlagPhoneString);
		}
	}
	

	
	/**
	 * Takes effect on the next scan and the next merge; members already bucketed are not
	 * re-filtered.
	 */
	public void setOnlyMode(int onlyMode){
		this.onlyMode = onlyMode;
	}
	
	/**
	 * Receives 16, 17 or 18 after updates from chunk, recent and whole-list responses, and 0 after
	 * a friend merge.
	 */
	public void registerTaoFlagGetterListener(TaoFlagGetterListener listener){
		mTaoFlagGetterListener = listener;
	}
	
	public void registerPhoneContactsResultListener(PhoneContactsResultListener listener){
		mPhoneContactsResultListener = listener;
	}
	
	
	
	
}
