/*
 * Client side of the share API. It confirms that the target package is installed and signed with
 * the expected certificate, compares the package's version code with SDK_VERSION, sends requests
 * through MessageChannel and turns verified reply intents into responses. A passed signature check
 * is cached in mIsSignCheck, so later sendReq calls skip the package lookup.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alibaba.mobileim.sdk.channel.MessageChannel;

public class WWAPIImpl implements IWWAPI, IWWAPI.ErroCode {
	private static final String TAG = "WWAPIImpl";
	private static final String PACKAGENAME = "com.alibaba.mobileim";
	private static final int SDK_VERSION = 299;
	
	/**
	 * Compared whole against Signature.toCharsString(), the hex text of an installed signing
	 * certificate.
	 */
	private static final String SIGNATURE = "3082022b30820194a00302010202044c7232f2300d06092a864886f70d010105050030593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c6977773020170d3130303832333038333630325a180f32313130303733303038333630325a30593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c69777730819f300d06092a864886f70d010101050003818d0030818902818100abd42ebef34927a6c58535563fbd06debadaef61b2f2100cc145c456ef2cb6875e82b278e3d7d57686a91d713e572df4652938868a9d12ce41bee1b072bc5fc2f8a6937df00bb93a5e89d4e65a03b6892ca9d9c829fdff00f94067d9948f8b19170aaa7e8a7dcf4a1714d5636f2ba8a6d9ac7379e324207f8e5a1c15291d8ae70203010001300d06092a864886f70d010105050003818100a6c4cdc7508b96c6a59a0f6c3d6e9437cac4ab1c7802c5484f708519b19f79dafb681283c4789ab8d6cf06329e8e165641ffcb7f28f1260c7226c1fc1c0c3d84c6d526e95d39c49f63d0a5190c1cae483a43f280285d27019013e48a4ee10cf7a8ab79218b1390bced96d4637ba65245a0a6424e496f9b1aeaf68c64d2bfa9ec";

	private Context mContext;
	private String mPackageName;
	private String mAppId;
	/**
	 * When true, checkSignatures accepts the package without looking at its certificates.
	 */
	private boolean mIgnoreSign;
	/**
	 * Set once a check passes; this class never clears it.
	 */
	private boolean mIsSignCheck;
	
	protected WWAPIImpl(Context context, String appId) {
		this(context, appId, false);
	}
	
	protected WWAPIImpl(Context context, String appId, boolean ignoreSign) {
		mContext = context;
		mAppId = appId;
		mIgnoreSign = ignoreSign;
		// By default, outgoing requests carry this app's own package name.
		mPackageName = context.getPackageName();
	}
	
	protected WWAPIImpl(Context context, String packageName, String appId, boolean ignoreSign) {
		mContext = context;
		mAppId = appId;
		mIgnoreSign = ignoreSign;
		// An explicit package name is used only for outgoing checksums; handlerIntent still
		// verifies replies against the context's package name.
		mPackageName = packageName;
	}
	
	@Override
	public boolean registerApp(String appId) {
		return false;
	}

	@Override
	public boolean isWWAppInstalled() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(PACKAGENAME, PackageManager.GET_SIGNATURES);
			if (info == null) {
				return false;
			}
			// Being installed is not enough: the package must also pass checkSignatures.
			return checkSignatures(info.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private boolean checkSignatures(Signature[] arrSignature) {
		if (mIgnoreSign) {
			mIsSignCheck = true;
			return true;
		}
		
		if (arrSignature == null) {
			return false;
		}
		
		for (Signature sig : arrSignature) {
			if (sig == null) {
				continue;
			}
			// One matching certificate among several is enough, and null entries are skipped.
			if (!SIGNATURE.equals(sig.toCharsString())) {
				continue;
			}
			
			mIsSignCheck = true;
			return true;
		}
		
		return false;
	}

	@Override
	public boolean isWWAppSupportAPI() {
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(PACKAGENAME, 0);
			if (packageInfo == null) {
				return false;
			}
			// For example, a versionCode of 300 supports the API and 298 does not.
			return (SDK_VERSION <= packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	@Override
	public int getWWAppSupportAPI() {
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(PACKAGENAME, 0);
			if (packageInfo == null) {
				// -1 means the package is not installed.
				return -1;
			}
			
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	@Override
	public boolean openWWApp() {
		if (!isWWAppInstalled()) {
			return false;
		}
		
		// Any exception while starting the launch intent is reported as false.
		try {
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(PACKAGENAME);
			mContext.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public int sendReq(BaseReq req) {
		// Returns -1 if the package is missing or its signature is rejected, -2 if the request
		// arguments are invalid, 0 if the target was launched and -3 if the launch failed.
		if (!mIsSignCheck && !isWWAppInstalled()) {
			return -1;
		}
		
		boolean b = req.checkArgs();
		if (!b) {
			return -2;
		}
		
		Bundle bundle = new Bundle();
		// toBundle runs only after checkArgs passes, because a message's toBundle may read fields
		// that checkArgs has verified, such as the item list.
		req.toBundle(bundle);
		b = MessageChannel.send(mContext, mPackageName, mAppId, bundle, SDK_VERSION);
		if (b) {
			return 0;
		}
		return -3;
	}

	@Override
	public void unregisterApp(String appId) {

	}

	@Override
	public boolean handlerIntent(Intent intent, IWWHandler handler) {
		if (intent == null || handler == null) {
			return false;
		}
		
		// Verifies the reply's checksum against this app's context package name and app id before
		// reading any payload.
		boolean b = MessageChannel.handleResp(intent, mAppId, mContext.getPackageName());
		if (!b) {
			return false;
		}
		
		// A missing command type reads as 0. Only type 2 becomes a SendMessageResp; other types
		// still return true without calling the handler.
		int infoType = intent.getIntExtra("wwapi_command_type", 0);
		switch (infoType) {
		case 2:
			SendMessageResp sendMessageResp = new SendMessageResp(intent.getExtras());
			handler.onResp(sendMessageResp);
			break;
		}
		return true;
	}
}
