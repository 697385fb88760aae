/*
 * Shows either one role badge or one custom tag badge for a user, inside a single inflated layout.
 * The constructors run initView, which looks up the TextViews that both setters rely on.
 * setIdentity shows at most one of the four role views and hides the tag when a role is visible.
 * setUserTag hides all role views and styles the tag from a JSON description.
 */
package com.taobao.message.ui.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import message.taobao.com.biz_tb_logic.R;

public class UserIdentityLayout extends FrameLayout {
    /**
     * Values that setIdentity recognises; any other value hides all four role views.
     */
    public static final int IDENTITY_OWNER = 1;
    public static final int IDENTITY_SUPER_ADMIN = 2;
    public static final int IDENTITY_ADMIN = 3;
    public static final int IDENTITY_ACTIVE = 4;

    private static final String TAG = "UserIdentityLayout";

    private TextView ownerTV;
    private TextView superAdminTV;
    private TextView adminTV;
    private TextView activeTV;

    private TextView userTagTV;

    public UserIdentityLayout(Context context) {
        super(context);
        initView();
    }

    public UserIdentityLayout(Context context,
                              AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserIdentityLayout(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root is added below with an explicit wrap-content
        // size; removeAllViews first leaves this root as the only child.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_user_identity, null);

        removeAllViews();
        addView(rootView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ownerTV = findViewById(R.id.owner_identity);
        superAdminTV = findViewById(R.id.super_admin_identity);
        adminTV = findViewById(R.id.admin_identity);
        activeTV = findViewById(R.id.active_identity);

        userTagTV = findViewById(R.id.user_tag);
    }

    public void setIdentity(int id) {
        ownerTV.setVisibility(id==IDENTITY_OWNER?VISIBLE:GONE);
        superAdminTV.setVisibility(id==IDENTITY_SUPER_ADMIN?VISIBLE:GONE);
        adminTV.setVisibility(id==IDENTITY_ADMIN?VISIBLE:GONE);
        activeTV.setVisibility(id==IDENTITY_ACTIVE?VISIBLE:GONE);

        // When no role is shown the tag keeps whatever visibility it had, so a tag set earlier
        // stays visible after an identity outside the four values.
        if(isIdentityShow()){
            userTagTV.setVisibility(GONE);
        }
    }

    /**
     * Expects the keys name, tagcr (text colour), taglcr and tagrcr (gradient ends); each colour
     * string goes through Color.parseColor, which throws IllegalArgumentException on an unknown
     * format.
     */
    public void setUserTag(String userTagJsonStr){
        JSONObject userTagJsonObj = JSON.parseObject(userTagJsonStr);
        ownerTV.setVisibility(GONE);
        superAdminTV.setVisibility(GONE);
        adminTV.setVisibility(GONE);
        activeTV.setVisibility(GONE);

        userTagTV.setVisibility(VISIBLE);
        userTagTV.setText(userTagJsonObj.getString("name"));

        // The drawable is mutated first, so colour changes stay with this badge and do not reach
        // other users of the same resource.
        GradientDrawable bgDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.shape_user_tag_background_gradient_gold).mutate();
        // Without tagcr the text colour stays -1, which as an ARGB int is opaque white.
        int color = -1;
        if(!TextUtils.isEmpty(userTagJsonObj.getString("tagcr"))) {
            color = Color.parseColor(userTagJsonObj.getString("tagcr"));
        }
        String leftColor = userTagJsonObj.getString("taglcr");
        String rightColor = userTagJsonObj.getString("tagrcr");
        // The gradient ends are applied only when both are present; otherwise the drawable keeps
        // the colours from its resource. Below API 16 the two-colour setColors call is not used,
        // and the right colour becomes a solid fill.
        if (!TextUtils.isEmpty(leftColor) && !TextUtils.isEmpty(rightColor)) {
            int[] colors = new int[]{Color.parseColor(leftColor), Color.parseColor(rightColor)};
            if (Build.VERSION.SDK_INT >= 16) {
                bgDrawable.setColors(colors);
            } else {
                bgDrawable.setColor(Color.parseColor(rightColor));
            }
        }

        userTagTV.setTextColor(color);
        userTagTV.setBackgroundDrawable(bgDrawable);
    }

    /**
     * True if any of the four role views is currently visible.
     */
    private boolean isIdentityShow() {
        return ownerTV.getVisibility() == VISIBLE || superAdminTV.getVisibility() == VISIBLE || adminTV.getVisibility() == VISIBLE || activeTV.getVisibility() == VISIBLE;
    }
}
