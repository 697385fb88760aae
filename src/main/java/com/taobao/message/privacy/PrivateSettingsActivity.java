/*
 * Shows two privacy switches, for whether others can find the user by phone number and by
 * nickname, and keeps them in step with the server and a local "PrivateSettings" preferences
 * cache. init fills the checkboxes from the cache, or hides the whole container when either cached
 * key is missing, and then asks the server for the current values as request type 1. onSuccess
 * either fills and reveals a hidden container or just refreshes the cache. Each checkbox change
 * sends its new value to the server and saves both switches, so on first use the page stays hidden
 * until a server answer arrives.
 */
package com.taobao.message.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.taobao.android.base.Versions;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.privacy.business.privateSetting.ComTaobaoRelationGetSwitchRequest;
import com.taobao.message.privacy.business.privateSetting.ComTaobaoRelationGetSwitchResponse;
import com.taobao.message.privacy.business.privateSetting.ComTaobaoRelationSetSwitchRequest;
import com.taobao.android.nav.Nav;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * desc:私密设置页面
 */

public class PrivateSettingsActivity extends MessageBaseActivity implements CompoundButton.OnCheckedChangeListener,IRemoteBaseListener {
    private static final String TAG = "msgcenter:PrivateSettingsActivity";

    private View mContainer;

    private CheckBox mFindByPhoneSwitch; //手机号找到我
    private CheckBox mFindByNickSwitch; //昵称找到我

    /**
     * Keys of the local cache; the server uses the different keys "foundByPhone" and
     * "foundByNick".
     */
    static final String TYPE_FIND_BY_PHONE = "findByPhoneSwitch";
    static final String TYPE_FIND_BY_NIKE = "findByNickSwitch";
    static int waitSendPhoneStatus = -1;
    static int waitSendNickStatus = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(message.taobao.com.biz_tb_logic.R.layout.msgcenter_msg_private_setting);
        getSupportActionBar().setTitle("隐私设置");
        if (Versions.a()) {
            LocalLog.d(TAG, "onCreate");
        }

        init();
    }

    private void init() {
        mContainer = findViewById(message.taobao.com.biz_tb_logic.R.id.container);
        mFindByPhoneSwitch = (CheckBox)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_findbyphone_checkbox);
        mFindByNickSwitch = (CheckBox)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_findbynick_checkbox);

        SharedPreferences pre = getSharedPreferences("PrivateSettings", Context.MODE_PRIVATE);
        // The cache is used only when both keys exist; with either key missing the switches stay
        // hidden, so no guessed value is shown before the server answers.
        if (pre == null || (!pre.contains(TYPE_FIND_BY_PHONE) || !pre.contains(TYPE_FIND_BY_NIKE))) {
            mContainer.setVisibility(View.GONE);
        } else {
            mFindByPhoneSwitch.setChecked(pre.getBoolean(TYPE_FIND_BY_PHONE,true));
            mFindByNickSwitch.setChecked(pre.getBoolean(TYPE_FIND_BY_NIKE,true));
        }

        // Listeners are attached after the cached values are set, so loading the cache sends no
        // set requests.
        mFindByPhoneSwitch.setOnCheckedChangeListener(this);
        mFindByNickSwitch.setOnCheckedChangeListener(this);

        //请求服务端开关
        ComTaobaoRelationGetSwitchRequest request = new ComTaobaoRelationGetSwitchRequest();
        // Request type 1 marks this fetch, and onSuccess acts only on that type.
        CMRemoteBusiness.build(getActivity(),request,com.taobao.tao.TaoApplication.getTTID()).registeListener(this).startRequest(1,ComTaobaoRelationGetSwitchResponse.class);
    }

    /**
     * 设置手机号可找到
     * @param switchStatus 是否设置开关
     */
    private void setFindByPhone(boolean switchStatus) {
        ComTaobaoRelationSetSwitchRequest request = new ComTaobaoRelationSetSwitchRequest();
        request.setKey("foundByPhone");
        // The value is sent as the string "true" or "false".
        request.setValue(String.valueOf(switchStatus));
        CMRemoteBusiness.build(getApplicationContext(),request, TaoApplication.getTTID()).registeListener(this).startRequest();

    }

    /**
     * 设置昵称可找到
     * @param switchStatus 是否设置开关
     */
    private void setFindByNick(boolean switchStatus) {
        ComTaobaoRelationSetSwitchRequest request = new ComTaobaoRelationSetSwitchRequest();
        request.setKey("foundByNick");
        request.setValue(String.valueOf(switchStatus));
        CMRemoteBusiness.build(getApplicationContext(),request, com.taobao.tao.TaoApplication.getTTID()).registeListener(this).startRequest();
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        if (i == 1) {
            ComTaobaoRelationGetSwitchResponse response = (ComTaobaoRelationGetSwitchResponse)baseOutDo;
            Map<String,String> data = response.getData();
            Boolean stat1 = null;
            Boolean stat2 = null;
            // Boolean.valueOf gives false rather than null for a missing key, so both values stay
            // null only when data itself is null and the get throws. For example, a map holding
            // only "foundByPhone" = "true" yields phone on and nick off.
            try {
                stat1 = Boolean.valueOf(data.get("foundByPhone"));
                stat2 = Boolean.valueOf(data.get("foundByNick"));
            } catch (Exception e) {
            }
            if (stat1 == null || stat2 == null) {
                return;
            }
            // Because the listeners are already attached, setChecked fires onCheckedChanged
            // whenever a value differs from the current one, which sends that value back and
            // caches both switches. On a visible page only the cache is refreshed, and the
            // checkboxes keep what the user sees.
            if (mContainer.getVisibility() == View.GONE) {
                mFindByPhoneSwitch.setChecked(stat1);
                mFindByNickSwitch.setChecked(stat2);
                mContainer.setVisibility(View.VISIBLE);
            } else {
                saveSettings(stat1,stat2);
            }
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        LocalLog.e(TAG,"Mtop Error. switch status.");
    }

    //实现CompoundButton.OnCheckedChangeListener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch sends just the changed switch, but saveSettings stores both checkboxes'
        // current states.
        if (buttonView.getId() == R.id.settings_findbyphone_checkbox) {
            setFindByPhone(isChecked);
            saveSettings();
        } else if (buttonView.getId() == R.id.settings_findbynick_checkbox) {
            setFindByNick(isChecked);
            saveSettings();
        }
    }

    //保存设置到文件
    private void saveSettings() {
        SharedPreferences pre = getSharedPreferences("PrivateSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();

        editor.putBoolean(TYPE_FIND_BY_PHONE,mFindByPhoneSwitch.isChecked());
        editor.putBoolean(TYPE_FIND_BY_NIKE,mFindByNickSwitch.isChecked());
        editor.apply();
    }

    //保存设置到文件
    private void saveSettings(boolean phoneOpen,boolean nickOpen) {
        SharedPreferences pre = getSharedPreferences("PrivateSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();

        editor.putBoolean(TYPE_FIND_BY_PHONE,phoneOpen);
        editor.putBoolean(TYPE_FIND_BY_NIKE,nickOpen);
        editor.apply();
    }

    /**
     * The View parameter gives this method the form Android needs for a layout onClick handler; it
     * opens a fixed URL through Nav.
     */
    public void nav2BlockListFragment(View view) {
        String url = "http://links.example/n/im/blacklist.html";
        Nav.from(getActivity()).toUri(url);
    }
}
