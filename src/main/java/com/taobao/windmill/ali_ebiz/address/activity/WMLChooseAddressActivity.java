/*
 * Builds the form in code: a scroll view over a vertical column of six text fields and a confirm
 * button. onCreate presets the result to cancelled, so back or any other exit reports cancel with
 * no data; confirmAddress checks the required fields, packs the entries into an ArriveAddressInfo
 * and replaces the result with OK before finishing.
 */
package com.taobao.windmill.ali_ebiz.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.windmill.ali_ebiz.address.WMLDeliverAddrProvider;

/**
 * The screen a mini app opens to get a delivery address: the user fills in the receiver, the
 * phone and the place, and the address goes back as the "address" extra of an OK result.
 * Leaving the screen cancels.
 */
public class WMLChooseAddressActivity extends Activity {

    /**
     * Set once in onCreate and read when the user confirms.
     */
    private EditText mName;
    private EditText mTel;
    private EditText mProvince;
    private EditText mCity;
    private EditText mArea;
    private EditText mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        mName = addField(form, "收货人", InputType.TYPE_CLASS_TEXT);
        mTel = addField(form, "手机号码", InputType.TYPE_CLASS_PHONE);
        mProvince = addField(form, "省", InputType.TYPE_CLASS_TEXT);
        mCity = addField(form, "市", InputType.TYPE_CLASS_TEXT);
        mArea = addField(form, "区/县", InputType.TYPE_CLASS_TEXT);
        mAddress = addField(form, "详细地址", InputType.TYPE_CLASS_TEXT);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAddress();
            }
        });
        form.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(form);
        setContentView(scrollView);
        setResult(RESULT_CANCELED);
    }

    private EditText addField(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(this);
        // Ids come from the child count, so the fields get 1 to 6 in order (the name field is 1,
        // the phone 2); views with ids keep their typed text when the activity is recreated.
        field.setId(form.getChildCount() + 1);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }

    /**
     * Receiver, phone and detail are needed; a missing one is marked and the screen stays.
     */
    private void confirmAddress() {
        boolean complete = true;
        // Province, city and area may be left empty.
        for (EditText required : new EditText[]{mName, mTel, mAddress}) {
            if (TextUtils.isEmpty(required.getText())) {
                // The hint doubles as the error text, and every empty field is marked in one pass,
                // not only the first.
                required.setError(required.getHint());
                complete = false;
            }
        }
        if (!complete) {
            return;
        }
        // Only six fields are filled; codes, street, coordinates and type stay null.
        WMLDeliverAddrProvider.ArriveAddressInfo info = new WMLDeliverAddrProvider.ArriveAddressInfo();
        info.name = mName.getText().toString();
        info.tel = mTel.getText().toString();
        info.province = mProvince.getText().toString();
        info.city = mCity.getText().toString();
        info.area = mArea.getText().toString();
        info.address = mAddress.getText().toString();
        Intent data = new Intent();
        // ArriveAddressInfo is Serializable, so it travels as a serializable extra.
        data.putExtra("address", info);
        // The result has to be set before finish for the caller to receive it.
        setResult(RESULT_OK, data);
        finish();
    }
}
