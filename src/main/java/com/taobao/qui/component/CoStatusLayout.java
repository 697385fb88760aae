/*
 * Shows a status placeholder made of an image, an optional tip and an optional action button for
 * no network, no data, error and old version, and hides itself for any other status. Image and
 * text resource ids come from XML attributes in the constructor. Each setStatus overload can
 * replace the ids for one status and then calls refreshLayout. refreshLayout picks the image and
 * tip for the current status, falls through to later statuses when an image is missing, and
 * attaches the action registered for the requested status.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.R;

public class CoStatusLayout extends LinearLayout {
    /**无网络*/
    public final static int NO_NETWORK = 1;
    /**没有数据*/
    public final static int NO_DATA = 2;
    /**出错*/
    public final static int ERROR = 3;
    /**版本较旧*/
    public final static int VERSION_OLD = 4;
    /**无状态：success 或者 loading*/
    public final static int NONE = 0;
    /**清除标志位*/
    public static final int SUCCESS = 5;

    /**
     * Current status; it selects the image case in refreshLayout and is also the key for the
     * actionMap lookup.
     */
    private int mStatus = NONE;
    /**
     * Every id defaults to -1 for unset: an image counts as set only when positive, a text as
     * unset only when negative.
     */
    private int noNetworkImageID = -1;
    private int noNetworkStringID = -1;
    private int noDataImageID = -1;
    private int noDataStringID = -1;
    private int errorImageID = -1;
    private int errorStringID = -1;
    private int versionOldImageID = -1;
    private int versionOldStringID = -1;

    private ImageView mImgStatus;
    private TextView mStatusTip;
    private Button mActionButton;
    /**
     * Button text and listener for each status, keyed by the status constant.
     */
    private SparseArray<Pair<String, OnClickListener>> actionMap;

    public CoStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CoStatusLayout);
        noNetworkImageID = ta.getResourceId(R.styleable.CoStatusLayout_image_noNetwork, -1);
        noNetworkStringID = ta.getResourceId(R.styleable.CoStatusLayout_tips_noNetwork, -1);
        noDataImageID = ta.getResourceId(R.styleable.CoStatusLayout_image_noData, -1);
        noDataStringID = ta.getResourceId(R.styleable.CoStatusLayout_tips_noData, -1);
        errorImageID = ta.getResourceId(R.styleable.CoStatusLayout_image_error, -1);
        errorStringID = ta.getResourceId(R.styleable.CoStatusLayout_tips_error, -1);
        versionOldImageID = ta.getResourceId(R.styleable.CoStatusLayout_image_oldVersion, -1);
        versionOldStringID = ta.getResourceId(R.styleable.CoStatusLayout_tips_oldVersion, -1);
        ta.recycle();

        // Inflated with this as parent only for layout params and then added explicitly, so the
        // findViewById calls below search the new child.
        addView(LayoutInflater.from(context).inflate(R.layout.qui_status_layout, this, false));
        mImgStatus = (ImageView)findViewById(R.id.img_status);
        mStatusTip = (TextView)findViewById(R.id.txt_status_tip);
        mActionButton = (Button)findViewById(R.id.btn_action);
        actionMap = new SparseArray<Pair<String, OnClickListener>>(4);
        // The status starts as NONE, so the layout begins hidden.
        refreshLayout();
    }

    private void refreshLayout() {
        switch (mStatus) {

        // 图片未设置时依次退到下一个状态的图片
        case CoStatusLayout.NO_NETWORK:
            // Each case breaks only when its image is set, otherwise control falls into the next
            // case; e.g. NO_NETWORK with no network image but a no-data image shows the no-data
            // image and tip.
            if (noNetworkImageID > 0) {
                mImgStatus.setImageDrawable(getResources().getDrawable(noNetworkImageID));
                mStatusTip.setVisibility(noNetworkStringID < 0 ? GONE : VISIBLE);
                // A null text clears any tip left over from a previous status.
                mStatusTip.setText(noNetworkStringID < 0 ? null : getResources().getString(noNetworkStringID));
                break;
            }

        case CoStatusLayout.NO_DATA:
            if (noDataImageID > 0) {
                mImgStatus.setImageDrawable(getResources().getDrawable(noDataImageID));
                mStatusTip.setVisibility(noDataStringID < 0 ? GONE : VISIBLE);
                mStatusTip.setText(noDataStringID < 0 ? null : getResources().getString(noDataStringID));
                break;
            }

        case CoStatusLayout.ERROR:
            if (errorImageID > 0) {
                mImgStatus.setImageDrawable(getResources().getDrawable(errorImageID));
                mStatusTip.setVisibility(errorStringID < 0 ? GONE : VISIBLE);
                mStatusTip.setText(errorStringID < 0 ? null : getResources().getString(errorStringID));
                break;
            }

        case CoStatusLayout.VERSION_OLD:
            if (versionOldImageID > 0) {
                mImgStatus.setImageDrawable(getResources().getDrawable(versionOldImageID));
                mStatusTip.setVisibility(versionOldStringID < 0 ? GONE : VISIBLE);
                mStatusTip.setText(versionOldStringID < 0 ? null : getResources().getString(versionOldStringID));
                break;
            }

        // NONE, SUCCESS, unknown values and statuses whose fallback images run out all hide the
        // layout here, returning before the button is touched.
        default:
            hide();
            return;
        }

        // The action is looked up by the requested status, not by the case that supplied the
        // image, so a status that fell through keeps its own button.
        Pair<String, OnClickListener> action = actionMap.get(mStatus);
        mActionButton.setVisibility(action != null ? VISIBLE : GONE);
        if (action != null) {
            mActionButton.setText(action.first);
            mActionButton.setOnClickListener(action.second);
        }
        show();
    }

    public void hide() {
        this.setVisibility(View.GONE);
    };

    public void setStatus(int status) {
        // Setting the same status again still refreshes, which applies any changed ids.
        mStatus = status;
        refreshLayout();
    }

    public void setStatusAction(int status, String text, OnClickListener listener) {
        // A null text or a null listener removes the action for that status instead of storing a
        // partial entry.
        if (listener == null || text == null) {
            actionMap.remove(status);
        } else {
            // The visible button changes only on the next refresh, for example the next setStatus
            // call.
            actionMap.put(status, new Pair<String, OnClickListener>(text, listener));
        }
    };

    public void show() {
        this.setVisibility(View.VISIBLE);
    };

    public void setStatus(int status, int stringId) {
        // An unknown status changes no ids but is still applied, which hides the layout.
        switch (status) {
        case CoStatusLayout.NO_NETWORK:
            noNetworkStringID = stringId;
            break;
        case CoStatusLayout.NO_DATA:
            noDataStringID = stringId;
            break;
        case CoStatusLayout.ERROR:
            errorStringID = stringId;
            break;
        case CoStatusLayout.VERSION_OLD:
            versionOldStringID = stringId;
            break;
        default:
            break;
        }
        setStatus(status);
    }

    /**
     * Replaces both ids; an image id that is not positive makes this status fall through to the
     * next status's image.
     */
    public void setStatus(int status, int iamgeId, int stringId) {
        switch (status) {
        case CoStatusLayout.NO_NETWORK:
            noNetworkImageID = iamgeId;
            noNetworkStringID = stringId;
            break;
        case CoStatusLayout.NO_DATA:
            noDataImageID = iamgeId;
            noDataStringID = stringId;
            break;
        case CoStatusLayout.ERROR:
            errorImageID = iamgeId;
            errorStringID = stringId;
            break;
        case CoStatusLayout.VERSION_OLD:
            versionOldImageID = iamgeId;
            versionOldStringID = stringId;
            break;
        default:
            break;
        }
        setStatus(status);
    }
}
