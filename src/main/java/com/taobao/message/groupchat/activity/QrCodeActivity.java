/*
 * Shows a scannable QR card for either a group or a brand account, and lets the user save it as an
 * image or share it. onCreate binds the views and resolves the group, fetching it by id from the
 * intent URI when needed, then calls dataInit. dataInit picks the group path (mShowQrType 1) or
 * the account path (mShowQrType 2) and builds a long URL from a server response or from a profile.
 * genTaoPasswordShortUrl shortens that URL, and showEncode turns the result into a bitmap. UI
 * updates go through MySafeHandler messages, and the last encoded URL and id are kept on the
 * instance so the same code is not encoded twice.
 */
package com.taobao.message.groupchat.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.group.biz_datasource.qrcode.QrCodeBusiness;
import com.taobao.message.group.biz_datasource.qrcode.mtop.MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SecUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.provider.QRCodeProvider;
import com.taobao.message.uikit.provider.ShareProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.orange.OrangeConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageSaveFeature;
import com.ut.mini.UTAnalytics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the QR code card of a group or of an official account.
 */
public class QrCodeActivity extends MessageBaseActivity implements View.OnClickListener  {
    public static final String TAG = "QrCodeActivity";
    /**
     * What codes handled by MySafeHandler: refresh the group header, fill in the brand header,
     * encode mQRCodeUrl, and set a finished QR bitmap.
     */
    private static final int MSG_SHOW_GROUP_QR = 1;
    private static final int MSG_SHOW_BRAND_QR = 2;
    private static final int MSG_SHOW_QR = 10;
    private static final int MSG_CREATE_QR = 9;
    private String mQRCodeUrl = "";
    private TUrlImageView mImageViewAvatar;
    private TUrlImageView mImageViewAvatarInQRCode;
    private TextView mTextViewName;
    private TextView mTextViewDescription;
    private ImageView mImageViewQRCode;
    private Handler mSafeHandler;
    /**
     * Selects the flow: 1 for a group, 2 for a brand account. It drives the titles, the
     * click-tracking arguments, the page name and which id is cached after a successful encode.
     */
    int mShowQrType = 1;
    // 品牌号消息ID
    long mMessageTypeId;
    // share
    String mSharePic;
    String mShareTitle;
    String mShareDescription;
    public static final String KEY_MSGTYPEID = "msgTypeId";
    public static final String KEY_MSGTITLE = "msgTitle";
    public static final String QR_URL = "qr_url";
    /**
     * sLastQRCodeUrl and sLastQrCode hold the last URL that was encoded and the group id or
     * msgTypeId it belonged to. They are set only after a successful encode, and dataInit compares
     * qrCodeStr with sLastQrCode so it can re-show the cached URL without another request.
     */
    String sLastQRCodeUrl;
    String sLastQrCode;
    String qrCodeStr = null;
    /**
     * Expiry taken from the server response and passed to Date as milliseconds. It is only shown
     * when greater than zero, so the default 0 hides the expiry tip.
     */
    long mExpiredTime;
    private TextView mCodeTip;
    private String mGroupId;
    private GroupVO mGroup;
    private IGroupServiceFacade groupServiceFacade;
    private boolean isImba = false;

    /**
     * Background picture for the share payload, read from the profile's extInfo "logo" key.
     * onClick may prefix it with "http:" in place.
     */
    String mShareBgPic;
    int mShareType;
    int mShareSubType;

    /**
     * Set once a bitmap has been produced. Together with sLastQRCodeUrl it lets showEncode skip
     * encoding the same URL again.
     */
    boolean mIsQrCodeShown;


    /**
     * 初始化数据
     */
    private void dataInit(){
        // 群的初始化数据
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This runs later on the main looper, because dataInit posts it rather than
                // running inline. A non-null mGroup selects the group flow; otherwise the intent
                // is read for a brand msgTypeId.
                if (mGroup != null) {
                    mShowQrType = 1;

                    // The activity is always an AppCompatActivity subclass here, so the support
                    // action bar is tried first. The platform action bar is used only when the
                    // support one is null.
                    if (QrCodeActivity.this instanceof AppCompatActivity && getSupportActionBar() != null) {
                        getSupportActionBar().setTitle("群二维码名片");
                    } else if (getActionBar() != null) {
                        getActionBar().setTitle("群二维码名片");
                    }
                    // An explicit QR_URL extra takes priority over asking the server for the
                    // group's QR data.
                    mQRCodeUrl = getIntent().getStringExtra(QR_URL);
                    mGroupId = mGroup.targetId;
                    qrCodeStr = mGroupId;
                    setGroupQrInfo();
                    // On a cache hit the stored URL is re-shown and no network call is made.
                    // showEncode then returns early, because mIsQrCodeShown is set and the URL
                    // matches.
                    if (qrCodeStr != null && qrCodeStr.equals(sLastQrCode)) {
                        mQRCodeUrl = sLastQRCodeUrl;
                        showEncode(sLastQRCodeUrl);
                    } else {
                        // When an explicit URL was supplied it is shortened directly and no server
                        // query is made.
                        if (!TextUtils.isEmpty(mQRCodeUrl)) {
                            genTaoPasswordShortUrl(mQRCodeUrl, mShareTitle, mSharePic);
                        } else {
                            // The server response either carries a ready URL in data.url, or
                            // carries code fields from which a signed long URL is assembled
                            // locally.
                            QrCodeBusiness.getQrcode(mGroupId, new DataCallback<MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData>() {
                                @Override
                                public void onData(MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData data) {
                                    // A null payload shows a failure toast and stops. Nothing is
                                    // encoded and the QR image stays empty.
                                    if (data == null) {
                                        TBToast.a(QrCodeActivity.this, "获取长链接数据获取失败").h();
                                        return;
                                    }
                                    LocalLog.d(TAG, data.getCode());
                                    mQRCodeUrl = data.url;
                                    // An empty data.url means the long URL must be built from the
                                    // code, codeKey and expiry fields plus the encoded group id,
                                    // the user id and the ccode.
                                    if (TextUtils.isEmpty(mQRCodeUrl)) {
                                        String code = data.getCode();
                                        String codeKey = data.getCodeKey();
                                        String type = data.getCodeKey();
                                        Long expiredTime = data.getExpiredTime();
                                        // A null expiry leaves mExpiredTime at its previous value,
                                        // which is 0 on a fresh activity. That keeps the expiry
                                        // tip hidden.
                                        if (expiredTime != null) {
                                            mExpiredTime = expiredTime;
                                        }
                                        String encodeId = "";
                                        try {
                                            encodeId = URLEncoder.encode(mGroupId, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        String ccode = "";
                                        try {
                                            ccode = URLEncoder.encode(AmpUtil.getOldGroupCcodeFromGroupId(mGroupId), "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        // The plain query string is encrypted as one block below,
                                        // so the ordering and naming of these keys must match
                                        // whatever decrypts it.
                                        String params = "code=" + code + "&codeKey=" + codeKey + "&type=" + type + "&expiredTime=" + mExpiredTime + "&targetId=" + encodeId + "&creatorUserID=" + AccountContainer.getUserId(getIdentifier()) +
                                                        "&ccode=" + ccode;
                                        // The encrypted params are URL-encoded into the param
                                        // query value. When encryption returns null, mQRCodeUrl
                                        // keeps the value it had from data.url.
                                        String jsonUnSignParams = SecUtils.encryptBySecurityGuard(QrCodeActivity.this, params);
                                        if (jsonUnSignParams != null) {
                                            LocalLog.e(TAG, jsonUnSignParams);
                                            try {
                                                mQRCodeUrl = "http://promo.example/act/ygwwhp.html?param=" + URLEncoder.encode(jsonUnSignParams, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                TBToast.a(QrCodeActivity.this, "生成二维码失败").h();
                                            }
                                        }
                                        LocalLog.d(TAG, "simple mQRCodeUrl: " + mQRCodeUrl);
                                        // The digest is taken over the base URL plus the raw,
                                        // non-URL-encoded cipher text, while the URL itself
                                        // carries the URL-encoded form. The digest is appended as
                                        // enCode.
                                        String encode = MD5Util.getInstance().getMD5String("http://promo.example/act/ygwwhp.html?param=" + jsonUnSignParams);
                                        mQRCodeUrl = mQRCodeUrl + "&enCode=" + encode;
                                        LocalLog.d(TAG, "totle mQRCodeUrl: " + mQRCodeUrl);
                                    }
                                    // Both branches, the ready URL and the locally built one,
                                    // reach the same shortening step.
                                    genTaoPasswordShortUrl(mQRCodeUrl, mShareTitle, mSharePic);
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(String error, String msg, Object data) {
                                    msg = TextUtils.isEmpty(msg) ? "服务竟然出错了，请稍后重试" : msg;
                                    TBToast.a(QrCodeActivity.this, msg).h();
                                }
                            });
                        }
                    }
                    // This runs in parallel with the QR request. If the current user's id is among
                    // the group's members, the header is refreshed through MSG_SHOW_GROUP_QR.
                    // Non-members, empty results and errors leave the header as set from the
                    // intent.
                    groupServiceFacade.listGroupWithGroupIds(Arrays.asList(Target.obtain(mGroupId)), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
                        @Override
                        public void onData(List<Group> data) {
                            if (data != null && !data.isEmpty() && GroupTargetUtil.userTargetListToUserIdList(GroupVOConvert.modelToVO(data.get(0)).members).contains(AccountContainer.getUserId(getIdentifier()))) {
                                mSafeHandler.sendEmptyMessage(MSG_SHOW_GROUP_QR);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String error, String msg, Object data) {
                            LocalLog.d(TAG, "not find group");
                        }
                    });
                } else if (getIntent() != null) {
                    // Brand flow: the id comes from the KEY_MSGTYPEID long extra, or else from the
                    // same-named query parameter of the intent data URI.
                    mShowQrType = 2;

                    if (QrCodeActivity.this instanceof AppCompatActivity) {
                        ActionBar supportActionBar = ((AppCompatActivity) QrCodeActivity.this).getSupportActionBar();
                        if (supportActionBar != null) {
                            supportActionBar.setTitle("二维码");
                        }
                    } else if (getActionBar() != null) {
                        getActionBar().setTitle("二维码");
                    }

                    // -1 is the sentinel for "extra absent", and it triggers the URI fallback
                    // below.
                    mMessageTypeId = getIntent().getLongExtra(KEY_MSGTYPEID, -1);

                    try {
                        // A missing URI, a missing parameter or a non-numeric value throws; the
                        // throw is only logged. mMessageTypeId then stays -1, and
                        // getOfficialAccount returns without doing anything because it requires a
                        // positive id.
                        if (mMessageTypeId == -1) {
                            Uri uri = Uri.parse(getIntent().getData().toString());
                            String msgTypeId = uri.getQueryParameter(KEY_MSGTYPEID);
                            mMessageTypeId = Long.parseLong(msgTypeId);
                        }
                    } catch (Throwable throwable) {
                        LocalLog.e(TAG, throwable.toString());
                    }

                    // 获取品牌号工作
                    qrCodeStr = String.valueOf(mMessageTypeId);
                    // The same cache check as the group flow, keyed by the msgTypeId string.
                    if (qrCodeStr != null && qrCodeStr.equals(sLastQrCode)) {
                        mQRCodeUrl = sLastQRCodeUrl;
                        showEncode(sLastQRCodeUrl);
                    } else {
                        getOfficialAccount();
                    }
                }
            }
        });
    }

    private void genTaoPasswordShortUrl(String url, String title, String pic ){

        // On success the short string is what gets encoded into the QR. mQRCodeUrl keeps the long
        // URL, and that long URL is what the share button sends.
        QrCodeBusiness.genTaoPasswordShortUrl(url , title, pic,new DataCallback<String>() {
            @Override
            public void onData(String data) {
                showEncode(data);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error, String msg, Object data) {
                // On failure a toast is shown and the long URL is encoded directly, so a QR is
                // still shown.
                TBToast.a(QrCodeActivity.this, "获取短链接数据获取失败").h();
                showEncode(mQRCodeUrl);
            }
        });
    }

    /**
     * 初始化 Group的框图
     */
    private void setGroupQrInfo() {
        if (mGroup != null) {
            // Fills the header from mGroup and also sets the share picture and title. onClick uses
            // these, so a group share sends whatever this last wrote.
            String headURL = mGroup.avatarURL;
            // set avatar icon
            mSharePic = headURL;
            mImageViewAvatar.setImageUrl(headURL);
            mImageViewAvatarInQRCode.setImageUrl(mGroup.avatarURL);
            String displayName = mGroup.displayName;
            if (displayName != null) {
                mTextViewName.setText(displayName);
                mShareTitle = mGroup.displayName;
            } else {
                mTextViewName.setText(mGroup.displayName);
                mShareTitle = mGroup.displayName;
            }
        }
    }
    /**
     * Display two-dimensional code
     */
    private void showEncode(final String shareURL) {
        // Empty or null URLs are ignored, so failed lookups never reach the encoder.
        if (TextUtils.isEmpty(shareURL)) {
            return;
        }

        // Skips re-encoding a URL that is already displayed; the cached-hit path in dataInit
        // relies on this.
        if (mIsQrCodeShown && shareURL.equals(sLastQRCodeUrl)) {
            return;
        }
        QRCodeProvider qrCodeProvider = ConfigManager.getInstance().getQrCodeProvider();
        if (qrCodeProvider != null) {
            try {
                // The requested QR size is half the image view's layout width. A width given as a
                // layout constant such as MATCH_PARENT or WRAP_CONTENT would make this negative,
                // and the catch below only logs any throw.
                int width = mImageViewQRCode.getLayoutParams().width / 2;
                qrCodeProvider.encode(shareURL, width, new QRCodeProvider.Callback() {
                    @Override
                    public void onError(String code, String msg, Object info) {
                        if (Env.isDebug()) {
                            LocalLog.d(TAG, "get code error:" + code + "|" + msg);
                        }
                    }

                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        // The callback may arrive off the main thread, so the handler thread
                        // applies the bitmap and updates the cache fields.
                        mSafeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The bitmap is sent as a further message rather than set here.
                                // This runs on the handler's thread, and MSG_SHOW_QR also renders
                                // the expiry tip.
                                mSafeHandler.sendMessage(mSafeHandler.obtainMessage(MSG_SHOW_QR, bitmap));
                                sLastQRCodeUrl = shareURL;
                                mIsQrCodeShown = true;
                                if (mShowQrType == 1) {
                                    sLastQrCode = mGroupId;
                                } else if (mShowQrType == 2) {
                                    sLastQrCode = String.valueOf(mMessageTypeId);
                                }
                            }
                        });
                    }
                });
            } catch (Throwable throwable) {
                LocalLog.e(TAG, throwable.toString());
            }
        } else if (Env.isDebug()) {
            // With no provider configured, debug builds throw right away; release builds just show
            // no QR.
            throw new RuntimeException("QRCodeProvider is null.");
        }
    }

    /**
     * Created in onCreate on the main thread, so its messages run on the main looper. The
     * no-argument Handler constructor binds to the current thread's looper.
     */
    class MySafeHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            // Drops every message once the activity is destroyed, so late network callbacks do not
            // touch released views.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what){
                case MSG_SHOW_GROUP_QR:
                    setGroupQrInfo();
                    break;
                case MSG_SHOW_BRAND_QR:
                    // The header is only filled when the payload is a Profile. getOfficialAccount
                    // has already copied the profile fields into the share fields that are read
                    // here.
                    if (msg.obj instanceof Profile) {
                        mImageViewAvatar.setImageUrl(mSharePic);
                        mImageViewAvatarInQRCode.setImageUrl(mSharePic);
                        mTextViewDescription.setVisibility(View.VISIBLE);
                        mTextViewDescription.setText(mShareDescription);
                        mTextViewName.setText(mShareTitle);
                    }
                    break;
                // Encodes whatever mQRCodeUrl holds when the message is handled.
                case MSG_CREATE_QR:
                    showEncode(mQRCodeUrl);
                    break;
                case MSG_SHOW_QR:
                    mImageViewQRCode.setImageBitmap((Bitmap) msg.obj);
                    // Example: an mExpiredTime of 86400000 is one day after the epoch. It is
                    // formatted with the date-only pattern in the device's time zone and inserted
                    // into the expiry tip.
                    if (mExpiredTime > 0) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                        mCodeTip.setText("该群二维码将在" + format.format(new Date(mExpiredTime)) + "失效");
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * 获取品牌号信息
     */
    void getOfficialAccount() {
        // Zero and the -1 sentinel both stop here, so no profile query is sent for a missing id.
        if (mMessageTypeId <= 0) {
            return;
        }
        MsgSdkAPI msgSdkAPI = MsgSdkAPI.getInstance();
        IProfileServiceFacade profileService = msgSdkAPI.getDataService(getIdentifier(), "imba").getProfileService();
        // Every param targets the same id under target type "3" and differs only in bizType. Only
        // the first profile returned is used.
        List<ProfileParam> profileParams = new ArrayList<>();
        // A separate ProfileParam is added for each biz type, so every type is queried.
        for (String bizType : new String[]{"20304", "20203", "20007", "20000", "20301"}) {
            ProfileParam profileParam = new ProfileParam(Target.obtain("3", ""+mMessageTypeId));
            profileParam.setBizType(bizType);
            profileParams.add(profileParam);
        }
        profileService.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                if (data != null && !data.isEmpty()) {
                    // The rest assumes data.get(0) is the wanted account; the order of the results
                    // comes from the profile service.
                    Profile profile = data.get(0);
                    Map<String, Object> map = profile.getExtInfo();
                    // The logo and type are only read when extInfo is non-empty. If the display
                    // name is null, URLEncoder.encode(null) throws. The catch
                    // below then appends the raw title, which is "null".
                    mSharePic = profile.getAvatarURL() ;
                    mShareTitle = profile.getDisplayName() ;
                    mShareDescription = profile.getSignature() ;
                    if (map != null && !map.isEmpty()) {
                        mShareBgPic = ValueUtil.getString(map, "logo");
                        mShareType = ValueUtil.getInteger(map, "type");
                    }
                    // A remote config value can replace the base URL. The default base ends in
                    // "?", and a configured one gets "&qrfrom=profile&", so the msgTypeId pair can
                    // be appended either way.
                    mQRCodeUrl =  OrangeConfig.getInstance().getConfig("message_box_switch", "officialAccountProfileQrCodeUrl", "");
                    if (TextUtils.isEmpty(mQRCodeUrl)) {
                        mQRCodeUrl = "https://mobile.example/go/msg/officialAccountProfile?" ;
                    } else {
                        mQRCodeUrl = mQRCodeUrl + "&qrfrom=profile&" ;
                    }
                    // Example: msgTypeId 123 and title "A B" append "msgTypeId=123&msgTitle=A+B",
                    // because URLEncoder encodes a space as "+".
                    try {
                        String title = URLEncoder.encode(mShareTitle, "UTF-8") ;
                        mQRCodeUrl = mQRCodeUrl + "msgTypeId="+ mMessageTypeId + "&" + KEY_MSGTITLE + "=" + title ;
                    } catch (Throwable throwable) {
                        mQRCodeUrl = mQRCodeUrl + "msgTypeId="+ mMessageTypeId + "&" + KEY_MSGTITLE + "=" + mShareTitle ;
                    }
                    // Shortening and the header update are started together; the QR appears when
                    // the short URL returns, and the header when the message is handled.
                    genTaoPasswordShortUrl(mQRCodeUrl , mShareTitle, mSharePic);
                    mSafeHandler.sendMessage(mSafeHandler.obtainMessage(MSG_SHOW_BRAND_QR, profile));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String i, String s, Object o) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One tracking argument carrying the group ccode or the msgtypeid. If neither branch sets
        // it, it stays null, for example in the group flow with no group.
        String[] args = new String[1];
        // 上抛参数
        if (mShowQrType == 1) {
            if (mGroup != null) {
                args[0] = "ccode="+ AmpUtil.getOldGroupCcodeFromGroupId(mGroup.targetId);
            }
        } else if (mShowQrType == 2) {
            args[0] = "msgtypeid="+ mMessageTypeId;
        }
        if (v.getId() == R.id.button_save) {
            // 保存
            View div = findViewById(R.id.iv_user_code_out);
            // A zero width means the card has not been laid out. Then nothing is saved and no
            // click is tracked.
            if (div != null && div.getWidth() > 0) {
                Bitmap bitmap = null;
                Canvas canvas = null;
                try {
                    // The bitmap is pre-filled white so that transparent areas of the card come
                    // out white in the saved image.
                    bitmap = Bitmap.createBitmap(div.getWidth(), div.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    canvas = new Canvas(bitmap); //装载画布
                    div.draw(canvas); //把view中的内容绘制在画布上
                    canvas.save();
                    ImageView qrImageiew = new ImageView(this);
                    qrImageiew.setImageBitmap(bitmap);
                    ImageSaveFeature imageSaveFeature =new  ImageSaveFeature();
                    // The bitmap is wrapped in a throwaway ImageView because the save routine
                    // takes an ImageView host rather than a Bitmap.
                    imageSaveFeature.setHost(qrImageiew);
                    // saveImageView is private in ImageSaveFeature
                    Method privateStringMethod = ImageSaveFeature.class.getDeclaredMethod("saveImageView", ImageView.class);
                    privateStringMethod.setAccessible(true);
                    privateStringMethod.invoke(imageSaveFeature, qrImageiew);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                }
                // Tracked after the try, so it is recorded whether or not the save succeeded.
                TBS.Adv.ctrlClicked(CT.Button, "ClickSave", args);
            }
        } else if (v.getId() == R.id.button_share) {
            // 分享
            TBS.Adv.ctrlClicked(CT.Button, "ClickShare", args);
            ShareProvider shareProvider = ConfigManager.getInstance().getShareProvider();
            if (shareProvider != null) {
                ShareProvider.ShareInfo shareInfo = new ShareProvider.ShareInfo();
                shareInfo.title = mShareTitle;
                // Shares the long URL, not the shortened one that was encoded into the QR.
                shareInfo.url = mQRCodeUrl;
                shareInfo.image =  mSharePic;
                if (mGroup != null) {
                    shareInfo.desc = "群里的亲们正在热聊(" + mShareTitle + ")，“快来和大家一起聊”!";
                    shareInfo.extra = new HashMap<>();
                    shareInfo.extra.put("popWeexUrl", "https://static.example/js/groupshare/share.js");
                    Map<String, String> params = new HashMap<>();
                    shareInfo.extra.put("popWeexData", params);
                    params.put("code", AmpUtil.getOldGroupCcodeFromGroupId(mGroup.targetId));
                    params.put("name", mShareTitle);
                    params.put("pic", mSharePic);
                    if (mShareBgPic != null) {
                        if (!mShareBgPic.startsWith("http:")){
                            mShareBgPic = "http:" + mShareBgPic;
                        }
                        params.put("bgpic", mShareBgPic);
                    } else {
                        params.put("bgpic", "");
                    }
                } else {
                    shareInfo.desc = mShareTitle + "品牌号给你发了一则消息，复制本条口令，打开示例应用查看品牌惊喜！" ;
                    shareInfo.extra = new HashMap<>();
                    shareInfo.extra.put("popWeexUrl", "https://static.example/js/brandmsg/brandmsgshare.js");
                    Map<String, String> params = new HashMap<>();
                    shareInfo.extra.put("popWeexData", params);
                    params.put("code", mMessageTypeId + "");
                    params.put("name", mShareTitle);
                    params.put("pic", mSharePic);
                    params.put("url", mQRCodeUrl);
                    params.put("subtitle", mShareDescription);
                    params.put("accounttype",  mShareType + "");
                    params.put("accountsubtype",  mShareSubType + "");

                    if (mShareBgPic != null) {
                        if (!mShareBgPic.startsWith("http:")){
                            mShareBgPic = "http:" + mShareBgPic;
                        }
                        params.put("bgpic", mShareBgPic);
                    } else {
                        params.put("bgpic", "");
                    }
                }
                shareProvider.openShareComponent(this, shareInfo);
                MessageLog.e(TAG, " openShareComponent is true " + " " + mShareTitle + " " + shareProvider);
            }
        }
    }

    @Override
    protected void onReady() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // The group service is bound to the "im_cc" data service. getOfficialAccount uses the
        // "imba" service for profiles.
        groupServiceFacade = MsgSdkAPI.getInstance().getDataService(getIdentifier(), "im_cc").getGroupService();
        mImageViewAvatar = (TUrlImageView) findViewById(R.id.group_head);
        mImageViewAvatarInQRCode = (TUrlImageView) findViewById(R.id.group_head_in_code);
        TextView button;
        button = (TextView) findViewById(R.id.button_save);
        button.setOnClickListener(this);
        button = (TextView) findViewById(R.id.button_share);
        button.setOnClickListener(this);
        mTextViewName = (TextView) findViewById(R.id.group_name);
        mTextViewDescription = (TextView) findViewById(R.id.tx_description);
        mImageViewQRCode = (ImageView) findViewById(R.id.iv_user_code);
        mCodeTip = (TextView) findViewById(R.id.code_tip);
        // The tip uses the app's label resource when it has one, or else its non-localized label.
        // With neither, a generic tip is shown; any exception is logged and the tip keeps its
        // layout text.
        try {
            int labelRes = Env.getApplication().getApplicationInfo().labelRes;
            CharSequence appName = null;
            if (labelRes > 0) {
                appName = Env.getApplication().getString(labelRes);
            } else {
                appName = Env.getApplication().getApplicationInfo().nonLocalizedLabel;
            }
            if (TextUtils.isEmpty(appName)) {
                mCodeTip.setText("扫一扫二维码，立刻了解更多！");
            } else {
                mCodeTip.setText("用" + appName + "扫一扫二维码，立刻了解更多！");
            }
        } catch (Exception e) {
            MessageLog.e(TAG, e.toString());
        }
        // Must be created before dataInit runs, because every callback and posted runnable uses
        // mSafeHandler.
        mSafeHandler = new MySafeHandler();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        } else if (getActionBar() != null) {
            getActionBar().setDisplayShowCustomEnabled(true);
        }
        // The group comes from the "group" serializable extra, converted to a view object;
        // otherwise mGroup is null.
        mGroup = GroupVOConvert.modelToVO((Group) getIntent().getSerializableExtra("group"));
        if(getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getQueryParameter("identifierType"))){
            isImba = getIntent().getData().getQueryParameter("identifierType").equals("imba");
        }
        // A group is fetched by its URI targetId only when no group was passed and the URI does
        // not mark an "imba" identifier. dataInit then runs only if the lookup returns at least
        // one group.
        if(getIntent().getData() != null && !isImba && mGroup == null && !TextUtils.isEmpty(getIntent().getData().getQueryParameter("targetId"))){
            String groupId = getIntent().getData().getQueryParameter("targetId");
            groupServiceFacade.listGroupWithGroupIds(Arrays.asList(Target.obtain(groupId)), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
                @Override
                public void onData(List<Group> data) {
                    if(data != null && !data.isEmpty()){
                        mGroup = GroupVOConvert.modelToVO(data.get(0));
                        dataInit();
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String error, String msg, Object data) {
                    LocalLog.d(TAG, "not find group");
                }
            });
        } else{
           // All other cases go straight to dataInit. That includes brand launches and imba URIs,
           // which end in the brand flow when mGroup is null.
           dataInit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mShowQrType is assigned in the runnable that dataInit posts, so this reads whatever
        // value it holds at resume time. Its initial value is 1.
        if (mShowQrType == 1) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_MyQRCode");
        } else if (mShowQrType == 2) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_Msg_Service_Qrcode");
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, new HashMap<String, String>(){{
            put("msgtypeid", String.valueOf(mMessageTypeId));
        }});
    }

    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }
}
