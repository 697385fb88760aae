/*
 * Shows a scan activity's title and its list of rules in a fragment, fetching the rules through a
 * remote request. The host must call init with a non-null id and title before the view is created.
 * onCreateView then inflates the layout, wires the close, retry and scroll handlers, and starts
 * loadScanActivityDetail. The response reaches DetailListener, which either switches to the retry
 * state on error or passes the data to updateActivityDetailView. That method builds one numbered
 * item per rule with tagged runs in bold, shows the list, and records the activity id as viewed in
 * shared preferences.
 */
package com.taobao.taobao.scancode.scanactivity.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.taobao.util.TaoLog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.android.scancode.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;
import com.taobao.taobao.scancode.scanactivity.object.QueryActivityDetailRequest;
import com.taobao.taobao.scancode.scanactivity.object.QueryActivityDetailResponse;
import com.taobao.taobao.scancode.scanactivity.object.ScanActivityDetailData;
import com.taobao.taobao.scancode.v2.utils.CodeMarkerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 展示扫码活动细则的悬浮视图
 *
 */
public class ScanActivityDetailFragment extends Fragment {
    private static final String TAG = "SCAN_ACTIVITY_DETAIL_FRAGMENT";
    
    /**
     * Passed to setBizId on every request.
     */
    private int bizID = 91;
    
    private String activityId;
    private String activityTitle;
    /**
     * Set only by an init call with a non-null id and title; without it, onCreateView returns no
     * view.
     */
    private boolean initialized;
    
    private ImageView imageViewScanActivityLogo;
    private TextView textViewActivityTitle;
    private ViewGroup textViewActivityDetails;
    private ScrollView activityDetailsScrollView;
    private View viewLoadingContainer;
    private View viewRetryContainer;
    private View viewReloadDetails;
    private TextView viewCloseActivityDetails;

    
    /**
     * Built once with the activity id at the first load and reused by every retry, so it keeps
     * that id.
     */
    private QueryActivityDetailRequest queryActivityDetailRequest;
    private DetailListener getScanActivityDetailListener;// 缓存scan活动详情拉取回调
    
    /**
     * Name of the shared preferences file where markAsViewed stores true under each activity id
     * whose details were shown.
     */
    public static final String KEY_VIEWED_DETAILS_PREFERENCES = "VIEWED_ACTIVITIES_DETAILS";
    /*
     * constructor
     */
    public ScanActivityDetailFragment() {
    }
    
    /**
     * 初始化fragment所需数据
     * 
     * @param id
     * @param title
     * @return 初始化结果是否有效
     */
    public boolean init(String id, String title) {
        this.activityId = id;
        this.activityTitle = title;
        
        // Both fields are assigned before this check, so a failed init still overwrites them but
        // leaves initialized as it was.
        if (this.activityId == null || this.activityTitle == null) {
            return false;
        }
        this.initialized = true;
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view, so nothing is shown and no request is
        // made.
        if (this.initialized) {
            View contentView = inflater.inflate(R.layout.scancode_activity_detail_fragment, container, false);
            initView(contentView);
            loadScanActivityDetail();
            return contentView;
        } else {
            return null;
        }
    }
    
    /**
     * 初始化视图
     * @param contentView
     */
    private void initView(View contentView) {
        this.imageViewScanActivityLogo = (ImageView) contentView.findViewById(R.id.scancode_activity_logo);
        this.textViewActivityTitle = (TextView) contentView.findViewById(R.id.scancode_activity_title);
        this.textViewActivityDetails = (ViewGroup) contentView.findViewById(R.id.scancode_activity_details);
        this.viewLoadingContainer = contentView.findViewById(R.id.scancode_activity_details_loading);
        this.viewRetryContainer = contentView.findViewById(R.id.scancode_activity_details_retry);
        this.viewReloadDetails = contentView.findViewById(R.id.scancode_activity_reload_btn);
        this.viewCloseActivityDetails = (TextView) contentView.findViewById(R.id.scancode_activity_close_btn);
        
        this.textViewActivityTitle.setText(this.activityTitle);
        this.viewCloseActivityDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the fragment rather than removing it, so its views and loaded items are
                // kept; commitAllowingStateLoss does not throw if the activity state has already
                // been saved.
                FragmentTransaction scanActivityDetailFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                scanActivityDetailFragmentTransaction.hide(ScanActivityDetailFragment.this).commitAllowingStateLoss();
            }
        });
        // A retry sends a new request using the same request object and listener.
        this.viewReloadDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadScanActivityDetail();
            }
        });
        
        /* handle touch events in detail view */
        this.activityDetailsScrollView = (ScrollView) contentView.findViewById(R.id.scancode_activity_details_scroller);
        this.activityDetailsScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scroll view scrolls through its own handling, and the listener reports the
                // event as consumed.
                v.onTouchEvent(event);
                return true;
            }
        });
        CodeMarkerUtils.getInstance().mark("Activity_ui");
    }
    
    private void loadScanActivityDetail() {
        // The listener and request are created lazily, once, and shared by all later loads.
        if (this.getScanActivityDetailListener == null) {
            this.getScanActivityDetailListener = new DetailListener();
        }
        if (this.queryActivityDetailRequest == null) {
            this.queryActivityDetailRequest = new QueryActivityDetailRequest();
            this.queryActivityDetailRequest.activityId = this.activityId;
        }
        
        // A new RemoteBusiness is built on each call, and its response is delivered to the
        // registered DetailListener.
        RemoteBusiness business = RemoteBusiness.build(Globals.getApplication(), this.queryActivityDetailRequest, TaoHelper.getTaoPackageInfo())
            .registeListener((MtopListener) this.getScanActivityDetailListener);
        business.setBizId(this.bizID);
        business.startRequest(QueryActivityDetailResponse.class);
    }
    
    private void markAsViewed() {
        // Needs an attached activity, since getActivity() supplies the preferences; apply writes
        // to disk in the background.
        SharedPreferences.Editor viewedActivitiesEditor = getActivity().getSharedPreferences(KEY_VIEWED_DETAILS_PREFERENCES, Context.MODE_PRIVATE).edit();
        viewedActivitiesEditor.putBoolean(this.activityId, true);
        viewedActivitiesEditor.apply();
    }
    
    /**
     * update scan activity detail info
     * @param activityDetail
     */
    private void updateActivityDetailView(ScanActivityDetailData activityDetail) {
        // Missing data or rules returns without changing the view state, so the state shown last
        // stays.
        if (activityDetail == null || activityDetail.detail == null) {
            return;
        }
        
        // The logo loads only when a URL is given; otherwise the layout's default image stays.
        if (activityDetail.imgUrl != null) {
            Phenix.instance().load(activityDetail.imgUrl).into(this.imageViewScanActivityLogo);
        }
        ((TextView)this.textViewActivityDetails.findViewById(R.id.scancode_activity_details_subtitle)).setText(activityDetail.subTitle);
        /* construct all the views */
        final String detailPrefix = "<b>";
        final String detailSuffix = "</b>";
        // Lazy match of any text between the tags, spaces and line breaks included, so every bold
        // run that the tags are stripped from is counted and each closes at its first closing tag.
        Pattern boldDetailPattern = Pattern.compile(detailPrefix + ".*?" + detailSuffix, Pattern.DOTALL);
        // Any failure while building items switches to the retry state and skips marking as
        // viewed. Examples are a rule that is not a Map or one without "text"; items added before
        // the failure stay in the container.
        try {
            for (int i = 0; i < activityDetail.detail.length; ++i) {
                // Each rule gets its own inflated item view, numbered from 1.
                View detailItem = getActivity().getLayoutInflater().inflate(R.layout.scancode_activity_detail_item, null);
                Map<String, String> detailData = (Map<String, String>)activityDetail.detail[i];
                ((TextView)detailItem.findViewWithTag("scanacode_detail_item_index")).setText(String.valueOf(i + 1));
                String detailContent = detailData.get("text");
                List<MatchRange> boldItems = new ArrayList<MatchRange>();
                // Match positions are taken on the text with its tags, before the tags are
                // stripped.
                Matcher matcher = boldDetailPattern.matcher(detailContent);
                while (matcher.find()) {
                    boldItems.add(new MatchRange(matcher.start(), matcher.end()));
                }
                // Every "<b>" and "</b>" is removed, so the recorded positions must be shifted, as
                // done below.
                SpannableString detailText = new SpannableString(detailContent.replace(detailPrefix, "").replace(detailSuffix, ""));
                for (int k = 0; k < boldItems.size(); ++k) {
                    MatchRange item = boldItems.get(k);
                    // Each earlier match removed 7 tag characters. For "ab<b>cd</b>ef<b>g</b>" the
                    // matches are 2–11 and 13–21. In the stripped text "abcdefg" they become 2–4
                    // ("cd") and 13 − 7 = 6 to 7 ("g").
                    int start = item.start - k * (detailPrefix.length() + detailSuffix.length());
                    // end is start plus the match length minus the 7 tag characters, so the span
                    // covers just the text that was bold.
                    int end = start + item.end - item.start - detailPrefix.length() - detailSuffix.length();
                    detailText.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    // The same range also gets a fixed dark text color.
                    detailText.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#3d4245")),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                ((TextView)detailItem.findViewWithTag("scancode_detail_item_content")).setText(detailText);
                this.textViewActivityDetails.addView(detailItem);
            }
        } catch (Throwable throwable) {
            // The failure is logged with the exception message and the retry view is shown instead
            // of a partial list.
            TaoLog.Loge(TAG, throwable.getMessage());
            updateViewState(ViewState.LOADING_FAIL);
            return;
        }
        
        // The success state is shown only after every item has been built without error.
        updateViewState(ViewState.LOADING_SUCCESS);
        markAsViewed();
    }
    
    /**
     * update views according to current state
     * @param state
     */
    private void updateViewState(ViewState state) {
        // Each state shows exactly one of the list, the loading view and the retry view; only the
        // success state changes the close button to its alternative label.
        switch (state) {
            case LOADING:
                this.activityDetailsScrollView.setVisibility(View.GONE);
                this.viewLoadingContainer.setVisibility(View.VISIBLE);
                this.viewRetryContainer.setVisibility(View.GONE);
                this.viewCloseActivityDetails.setText(getResources().getString(R.string.scancode_activity_close));
                break;
            case LOADING_SUCCESS:
                this.activityDetailsScrollView.setVisibility(View.VISIBLE);
                this.viewLoadingContainer.setVisibility(View.GONE);
                this.viewRetryContainer.setVisibility(View.GONE);
                this.viewCloseActivityDetails.setText(getResources().getString(R.string.scancode_activity_know_how_to_play));
                break;
            case LOADING_FAIL:
                this.activityDetailsScrollView.setVisibility(View.GONE);
                this.viewLoadingContainer.setVisibility(View.GONE);
                this.viewRetryContainer.setVisibility(View.VISIBLE);
                this.viewCloseActivityDetails.setText(getResources().getString(R.string.scancode_activity_close));
                break;
            default:
                break;
        }
    }
    
    private enum ViewState {
        /* loading is in progress */
        LOADING,
        /* loading succeed */
        LOADING_SUCCESS,
        /* loading failed */
        LOADING_FAIL
    }
    
    /**
     * Both error callbacks switch to the retry state; onSuccess with a null output returns and
     * leaves the current state as it is.
     */
    private class DetailListener implements IRemoteBaseListener {
        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            updateViewState(ViewState.LOADING_FAIL);
        }
        
        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            if (baseOutDo == null) {
                return;
            }
            // Cast to the response class that startRequest named in loadScanActivityDetail.
            QueryActivityDetailResponse result = (QueryActivityDetailResponse)baseOutDo;
            updateActivityDetailView(result.getData());
        }
        
        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            updateViewState(ViewState.LOADING_FAIL);
        }
    }
    
    /**
     * Start and exclusive end offsets of one tagged match in the original text, before the tags
     * are stripped.
     */
    private class MatchRange {
        int start;
        int end;
        
        /*
         * constructor
         */
        MatchRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume () {
        super.onResume();
    }
}
