/*
 * A fragment where the user types one text label for an image, picks from suggestions, has the
 * text checked remotely, and saves it as a Tag through a TagManager. Suggestions share one
 * RecyclerView between two adapters. TagRecommendAdapter shows tagModel entries fetched by
 * preFetchTagData. InputRecommendAdapter shows keyword results requested as the text changes.
 * BindObserver waits until both the view is inflated and tagModel has loaded before refreshing
 * suggestions and the hint, whichever comes last. A local broadcast receiver, registered in
 * onViewCreated, takes the JSON of a goods selection from an item-select page, fills the text, and
 * keeps cover and item id for onComplete. Callers set the TagManager before the user completes, or
 * valid tags are not saved.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.media.AliMediaTrackUtils;
import com.taobao.taopai.business.pagemodel.ItemSelectModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.inputRecommendTag.InputRecommendTagModel;
import com.taobao.taopai.business.request.kfc.KfcModel;
import com.taobao.taopai.business.request.tag.TagModel;
import com.taobao.taopai.business.unipublish.goodselect.OnionSelectGood;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.utils.TPViewUtil;

import io.reactivex.functions.BiConsumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 贴标界面
 */
public class TagEditFragment extends Fragment {
    /**
     * Argument keys whose values match the literal "x" and "y" keys onComplete reads the new tag's
     * position from.
     */
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    public static final String TAG = "TagEditFragment";
    /**
     * Argument key for the index of an existing tag; when absent, onCreateView falls back to -1,
     * which means a new tag is added.
     */
    public static final String TAG_INDEX = "index";
    /**
     * Argument key for text to prefill; a non-empty value wins over any hint from tagModel.
     */
    public static final String TAG_TEXT = "text";
    //如果是联合稿，bizScene会有这个前缀
    public static final String PREFIX_UNIPUBLISH = "unipublish_";
    /**
     * Action the receiver from setBroadcastReceiver listens for; ITEM_SELECT_DATA names the extra
     * holding the selection as a JSON string.
     */
    public static final String BROADCAST_ITEM_SELECT_ACTION_NAME = "broadcast_item_select_action_name";
    public static final String ITEM_SELECT_DATA = "item_select_data";
    /**
     * Static, so shared by every instance; onCreateView overwrites it from the activity Uri's
     * biz_scene parameter, and it decides which adapter is used and whether preFetchTagData sends
     * a request.
     */
    public static String bizScene = "";
    /**
     * Static flag; when true, onViewCreated gives the top bar a 5dp top margin.
     */
    public static boolean isCutOut = false;
    /**
     * Request code for opening the item-select page; onActivityResult only calls super, because
     * the selection comes back through the local broadcast instead.
     */
    private static final int ITEM_SELECT_CODE = 1;
    /**
     * Business name sent with both the getKfc check and the getTags request.
     */
    private String TAG_BIZ_NAME = "comment";
    /**
     * The receiver currently registered, kept so a new registration or onDestroyView can
     * unregister it first.
     */
    private BroadcastReceiver lastReceiver;
    private TagEditModel tagEditModel = new TagEditModel();

    /**
     * Settings for the "count/max" length hint; a negative maxTagLength makes getTagLenHintStr
     * return an empty string.
     */
    public static class TagEditModel implements Serializable {
        //是否显示标签多少字提示
        public boolean openTagLengthHint = true;
        //标签多少字提示最大字数
        public int maxTagLength = 10;
    }

    public interface fetchListener {
        void onSuccess();

        void onFailure();
    }

    //点击事件
    private View.OnClickListener inputItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picking an input suggestion copies it into editText and clicks the complete button,
            // so the tag is checked and saved in one tap via onComplete.
            if (v != null && v instanceof TextView) {
                String tag = String.valueOf(((TextView) v).getText());
                if (editText != null) {
                    editText.setText(tag);
                }
                if (btnComplete != null) {
                    btnComplete.performClick();
                }
            }
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the input suggestions, picking a recommended tag only fills the text and logs
            // the click with bizScene; the user still has to press complete.
            if (v != null && v instanceof TextView) {
                String tag = String.valueOf(((TextView) v).getText());
                if (editText != null) {
                    editText.setText(tag);
                }
                HashMap<String, String> param = new HashMap<>();
                param.put("biz_scene", bizScene);
                AliMediaTrackUtils.trackClick("Page_TaoAlbumEdit", "TagBest", param);
            }
        }
    };

    /**
     * Filled by preFetchTagData from the activity's "taopai_select_goods" extra; only the first
     * entry's item id is sent with the tag request.
     */
    private ArrayList<OnionSelectGood> onionSelectGoods;
    private View loadingView;
    private RelativeLayout contentView;
    private EditText editText;
    private RecyclerView allTagContainer;
    private View btnComplete, btnCancel;
    private TagRecommendAdapter tagRecommendAdapter = new TagRecommendAdapter();
    private InputRecommendAdapter inputRecommendAdapter = new InputRecommendAdapter();

    //标签多少字提示
    private TextView tvTagLenHint;

    /**
     * JSON from the item-select broadcast; cleared in onViewCreated so a new session starts empty,
     * and read by onComplete for coverUrl and itemId.
     */
    private JSONObject itemTagJsonObject;

    private BindObserver toBindObserver = new BindObserver();

    /**
     * Set true before the tag request goes out and false when it returns no model.
     */
    private boolean onRequestTagData;

    /**
     * When true, onViewCreated opens the item-select page, and setGoodMode switches the list to a
     * vertical input-suggestion list.
     */
    private boolean isGoodMode = false;
    /**
     * Set by the broadcast receiver, cleared at each onCreateView, and checked in onViewCreated so
     * the item-select page is not opened again in that case.
     */
    private boolean goBackFromItemSelect = false;

    /**
     * From the TAG_TEXT argument; when non-empty it is put into editText, and refreshIfReady
     * returns early instead of setting a hint.
     */
    private String mDefaultText = "";

    private TagModel tagModel;
    private boolean mIsShow = false;
    /**
     * -1 means onComplete adds a new tag; any other value is the index of the tag to update.
     */
    private int index = -1;
    /**
     * Receives the raw result of the tag prefetch; setPreFetchDataConsumer keeps only the first
     * one given.
     */
    private BiConsumer<TagModel, Object> preFetchDataConsumer;

    /**
     * Read from the activity intent in onCreateView and passed to updateTag; addTag is given null
     * instead.
     */
    private String imageName;
    private RelativeLayout rlTopBar;
    /**
     * Guards adapter, layout manager and item decoration setup so they are applied to
     * allTagContainer at most once.
     */
    private boolean initFlag = false;

    private FrameLayout flLoadingContainer;

    private TextView tvRecommend;

    /**
     * Called from onDestroyView; without a context it does nothing and lastReceiver stays set.
     */
    private void clearBroadcastReceiver() {
        Context context = getContext();
        if (context != null) {
            if (lastReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(lastReceiver);
                lastReceiver = null;
            }
        }
    }

    /**
     * Builds "length/max" and colours only the length red when it exceeds the max. For example, 12
     * characters with a max of 10 gives "12/10" with the span over "12" (0 to 2). With no editText
     * or a negative max it returns an empty builder.
     */
    private SpannableStringBuilder getTagLenHintStr() {
        if (editText != null && tagEditModel != null) {
            if (tagEditModel.maxTagLength >= 0) {
                int len = editText.getText().length();
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(String.valueOf(len));
                int start = ssb.length();
                ssb.append("/");
                ssb.append(String.valueOf(tagEditModel.maxTagLength));
                if (len > tagEditModel.maxTagLength) {
                    // INCLUSIVE_EXCLUSIVE keeps the red span on the count digits and stops it
                    // before the slash.
                    ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                return ssb;
            }
        }
        return new SpannableStringBuilder("");
    }

    private void hideLoading() {
        if (flLoadingContainer == null) {
            return;
        }
        flLoadingContainer.setVisibility(View.GONE);
    }

    /**
     * Uses contentView's window token, so it only works once the view is attached.
     */
    private void hideSoftKeyboard() {
        Context context = getContext();
        if (context == null || contentView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    /**
     * Creates the loading view lazily, on the first showLoading, and reuses it afterwards.
     */
    private void initLoadingView() {
        if (loadingView != null) {
            return;
        }
        ViewWrapper wrapper = new TPViewProvider().getLoadingViewWrapper();
        Context ctx = getContext();
        if (wrapper != null && ctx != null) {
            loadingView = wrapper.getView(ctx);
        }
        flLoadingContainer.addView(loadingView);
    }

    private void refreshTag() {
        if (tagRecommendAdapter != null) {
            tagRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call builds a new receiver and unregisters the previous one first, so at most one stays
     * registered. The receiver unregisters itself on its first delivery, so it handles only one
     * selection per registration.
     */
    private void setBroadcastReceiver() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ITEM_SELECT_ACTION_NAME);
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MediaModuleTracker.instance.onItemSelected();
                // Self-unregistering means a later broadcast is ignored until onViewCreated
                // registers a receiver again.
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
                goBackFromItemSelect = true;
                String jsonString = intent.getStringExtra(ITEM_SELECT_DATA);
                // An empty extra keeps whatever itemTagJsonObject already held.
                if (!TextUtils.isEmpty(jsonString)) {
                    itemTagJsonObject = JSON.parseObject(jsonString);
                }
                if (itemTagJsonObject != null) {
                    // A "result" key with any value other than "success" removes the fragment
                    // without a back press; JSON with no "result" key is treated as success.
                    if (itemTagJsonObject.containsKey("result")) {
                        String resultFlag = itemTagJsonObject.getString("result");
                        if (!"success".equals(resultFlag)) {
                            newDismiss();
                            return;
                        }
                    }
                    String title = itemTagJsonObject.getString("title");
                    if (editText != null && title != null) {
                        // Setting the title runs the TextWatcher, which updates the length hint
                        // and may request suggestions for it.
                        editText.setText(title);
                    }
                }
            }
        };
        // A registration failure is reported to Trackers instead of thrown; lastReceiver is still
        // assigned afterwards.
        try {
            if (lastReceiver != null) {
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(lastReceiver);
                lastReceiver = null;
            }
            LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, filter);
        } catch (Throwable e) {
            Trackers.reportError(0, e);
        }
        lastReceiver = receiver;
    }

    private void showLoading() {
        if (flLoadingContainer == null) {
            return;
        }
        initLoadingView();
        flLoadingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Closes by sending a back press to the activity, so what actually happens depends on how the
     * activity handles back; the shown flag is cleared either way.
     */
    public void dismiss() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            //行为等同于点了返回
            activity.onBackPressed();
        }
        show(false);
    }

    public boolean isShow() {
        return mIsShow;
    }

    //直接移除当前fragment
    public void newDismiss() {
        // Removes this fragment directly with commitAllowingStateLoss, so it works even after
        // state is saved but the removal may be lost on restore. No back press is sent.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
        show(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty text just dismisses. Otherwise the text is sent as a one-item list to getKfc while the
     * loading view shows. A valid result builds a Tag with the text and any selected item's cover
     * and id, then updates or adds it. An invalid result shows a toast and leaves the fragment
     * open so the user can edit.
     */
    public void onComplete(final View view) {
        final String tagString = String.valueOf(editText.getText());
        if (TextUtils.isEmpty(tagString)) {
            dismiss();
            return;
        }
        DataService dataService = DataService.newInstance(view.getContext());
        ArrayList<String> list = new ArrayList<>();
        list.add(tagString);
        showLoading();
        dataService.getKfc(TAG_BIZ_NAME, list).subscribe(new io.reactivex.functions.Consumer<KfcModel>() {
            @Override
            public void accept(KfcModel kfcModel) {
                hideLoading();
                if (kfcModel.valid) {
                    Tag tag = new Tag();
                    tag.setTagName(tagString);
                    if (itemTagJsonObject != null) {
                        String coverUrl = itemTagJsonObject.getString("coverUrl");
                        tag.setCoverUrl(coverUrl);
                        String itemId = itemTagJsonObject.getString("itemId");
                        tag.setItemId(itemId);
                    }
                    // With no TagManager the method returns here, after hiding loading but without
                    // closing the keyboard or the fragment.
                    if (tagManager == null) {
                        return;
                    }
                    // An existing index updates that tag under imageName; otherwise a new tag is
                    // added pointing right.
                    if (-1 != index) {
                        String info = "updateTag: " + index + " " + tag.getTagName();
                        tag.setIndex(index);
                        tagManager.updateTag(imageName, tag);
                    } else {
                        //设置方向为右
                        String direction = "right";
                        tag.setDirection(direction);
                        Bundle arg = getArguments();
                        if (arg != null) {
                            // Bundle.getInt returns 0 for a missing key, so when arguments exist
                            // but lack "x" and "y" the tag is placed at 0,0. For example, x=120
                            // becomes realX 120.0f. The 0.5 and 0.5 default applies only when
                            // there are no arguments at all.
                            float x = arg.getInt("x");
                            float y = arg.getInt("y");
                            tag.setRealX(x);
                            tag.setRealY(y);
                        } else {
                            //默认0.5, 0.5
                            tag.setPosX(0.5f);
                            tag.setPosY(0.5f);
                        }
                        String info = "updateTag: " + index + " " + tag.getTagName();
                        tagManager.addTag(null, tag);
                    }
                    hideSoftKeyboard();
                    dismiss();
                } else {
                    Context context = getContext();
                    String tips = kfcModel.resultTip;
                    if (TextUtils.isEmpty(tips)) {
                        // Fallback message when the server gives no resultTip.
                        tips = "标签中含有不合法的信息!";
                    }
                    if (context != null) {
                        Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Network or parse errors show a toast and hide loading; the fragment stays open
                // with the text kept.
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, "网络有问题，请稍后再试~", Toast.LENGTH_LONG).show();
                }
                hideLoading();
                String erroStr = String.valueOf(throwable);
            }
        });
        // Logged as soon as the request is sent, not when it succeeds; the empty-text path returns
        // earlier and is not logged.
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_scene", bizScene);
        AliMediaTrackUtils.trackClick("Page_TaoAlbumEdit", "TagDone", params);
    }

    /**
     * Always slides in from and out to the bottom; transit and nextAnim are ignored.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.taopai_pissarro_fragment_in_bottom);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.taopai_pissarro_fragment_out_bottom);
        }
    }

    /**
     * Arguments and the activity intent are read again on every call, but the view tree is built
     * only while contentView is null and is reused afterwards. The editText contents and hint are
     * reset on each call.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Cleared here so a new view starts outside item-select return mode; the receiver sets it
        // again.
        goBackFromItemSelect = false;
        final Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing index falls back to -1, meaning a new tag.
            index = arguments.getInt(TAG_INDEX, -1);
            mDefaultText = arguments.getString(TAG_TEXT);
        }
        if (uri != null) {
            // bizScene changes only when the activity was started with a data Uri; otherwise the
            // previous static value stays.
            bizScene = Uri.decode(uri.getQueryParameter("biz_scene"));
        }

        if (contentView == null) {
            contentView = (RelativeLayout) inflater.inflate(R.layout.taopai_taopai_tag_edit_main, container, false);
            contentView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            flLoadingContainer = (FrameLayout) contentView.findViewById(R.id.loadingView);
            rlTopBar = contentView.findViewById(R.id.rl_top_bar);
            imageName = intent.getStringExtra(LabelGroup.EXTRA_IMAGE_NAME);
            tvRecommend = contentView.findViewById(R.id.tv_recommend);
            editText = (EditText) contentView.findViewById(R.id.editText);
            //标签多少字提示
            tvTagLenHint = contentView.findViewById(R.id.tv_tag_len_hint);
            // With saving disabled, Android does not restore the old text into editText on
            // re-creation, so the text chosen below is what shows.
            editText.setSaveEnabled(false);
            btnComplete = contentView.findViewById(R.id.btn_complete);
            btnCancel = contentView.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                //取消
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btnComplete.setOnClickListener(new View.OnClickListener() {
                //完成
                @Override
                public void onClick(View v) {
                    onComplete(v);
                }
            });

            allTagContainer = (RecyclerView) contentView.findViewById(R.id.suggest_container);
            rlTopBar = contentView.findViewById(R.id.rl_top_bar);
            //列表只初始化一次
            if (!initFlag) {
                initFlag = true;
                FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
                // Uses the same prefix as PREFIX_UNIPUBLISH. Those scenes show recommended tags
                // with the length hint; every other scene starts with the input-suggestion
                // adapter.
                if (!TextUtils.isEmpty(bizScene) && bizScene.startsWith("unipublish_")) {
                    //如果是联合稿标签模式的话
                    if (tagRecommendAdapter == null) {
                        tagRecommendAdapter = new TagRecommendAdapter();
                    }
                    //此处设置标签最大长度为10
                    OnionLabel.maxTagLen = 10;
                    allTagContainer.setAdapter(tagRecommendAdapter);
                    // Forced true here, so the hint always shows in these scenes and starts at
                    // "0/10" with the default max.
                    tagEditModel.openTagLengthHint = true;
                    if (tagEditModel.openTagLengthHint) {
                        tvTagLenHint.setVisibility(View.VISIBLE);
                        tvTagLenHint.setText("0/" + String.valueOf(tagEditModel.maxTagLength));
                    }
                } else {
                    //输入联想推荐
                    if (inputRecommendAdapter == null) {
                        inputRecommendAdapter = new InputRecommendAdapter();
                    }
                    allTagContainer.setAdapter(inputRecommendAdapter);
                }
                // Both branches start with a flow layout; setGoodMode can later swap it for a
                // vertical LinearLayoutManager.
                allTagContainer.setLayoutManager(flowLayoutManager);
                allTagContainer.addItemDecoration(new SpaceItemDecoration(TPViewUtil.dpToPx(getContext(), 5)));
            }
            // If preFetchTagData already loaded tagModel, suggestions and hint refresh now;
            // otherwise they wait for onDataLoaded.
            toBindObserver.onViewInflated();
        }
        // Priority: prefilled text, then the first anchor tip as a hint, then a fixed hint.
        // setText("") clears text left in the reused view.
        if (!TextUtils.isEmpty(mDefaultText)) {
            //有默认值就注入
            editText.setText(mDefaultText);
        } else if (tagModel != null) {
            ArrayList<TagModel.AnchorTipDO> temp = tagModel.anchorTipDOList;
            if (temp != null && temp.size() > 0 && !TextUtils.isEmpty(tagModel.anchorTipDOList.get(0).tip)) {
                editText.setHint(tagModel.anchorTipDOList.get(0).tip);
                editText.setText("");
            } else {
                editText.setHint("随便写点什么吧");
                editText.setText("");
            }
        } else {
            editText.setHint("随便写点什么吧");
            editText.setText("");
        }
        editText.addTextChangedListener(new TextWatcher() {
            // Per-watcher time of the last suggestion request, used to throttle requests.
            private long lastRequestTime = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 文本变化中
             */
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Empty text neither updates the count nor requests suggestions.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (tvTagLenHint != null) {
                    //标签多少字提示
                    tvTagLenHint.setText(getTagLenHintStr());
                }
                final String keyword = s.toString();
                long currentTime = System.currentTimeMillis();
                // At most one request per 200 ms; keystrokes inside the window are dropped, not
                // delayed. For example, edits at 0, 150 and 250 ms send requests only at 0 and 250
                // ms.
                if (lastRequestTime == 0 || currentTime - lastRequestTime > 200L) {
                    lastRequestTime = currentTime;
                    DataService dataService = DataService.newInstance(getContext());
                    // The BiConsumer gets either a model or a throwable; errors are ignored
                    // silently.
                    dataService.getRecommendTags(keyword).subscribe(new BiConsumer<InputRecommendTagModel, Throwable>() {
                        @Override
                        public void accept(InputRecommendTagModel inputRecommendTagModel, Throwable throwable) {
                            if (inputRecommendTagModel != null) {
                                //只要有一次请求返回就将allTagContainer变化
                                setGoodMode(true);
                                inputRecommendAdapter.setData(inputRecommendTagModel.result);
                                inputRecommendAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        return contentView;
    }

    /**
     * Unregisters the receiver so no broadcast arrives after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearBroadcastReceiver();
    }

    /**
     * Steps run in this order: cut-out margin, clear old input suggestions, register the receiver,
     * clear the previous selection, log exposure, then possibly open the item-select page.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();
        //刘海屏处理
        if (isCutOut) {
            //顶部栏下移
            ViewGroup.LayoutParams params = rlTopBar.getLayoutParams();
            // The margin applies only when the top bar's params are LinearLayout params; other
            // layouts are left alone.
            if (params != null && params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).setMargins(0, TPViewUtil.dpToPx(activity, 5), 0, 0);
            }
        }
        if (inputRecommendAdapter != null) {
            inputRecommendAdapter.clearData();
        }
        //现在这个界面首次创建就把广播设置上，待广播回来再清理
        setBroadcastReceiver();
        // Cleared so a tag saved now does not get a cover or item id from an earlier selection.
        itemTagJsonObject = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_scene", bizScene);
        AliMediaTrackUtils.trackExposure("Page_TaoAlbumEdit", "TagPage", params);
        Context context = getContext();
        // Opens the item-select page only in goods mode, with a context, and not right after a
        // selection came back.
        if (isGoodMode && !goBackFromItemSelect && context != null) {
            ItemSelectModel itemSelectModel = new ItemSelectModel();
            // Two host package names get a picker with three tabs; any other app gets two tabs,
            // the first with a category filter whose options come from a remote API.
            if ("com.taobao.taobao".equals(context.getPackageName()) || "com.taobao.taopai.demo.taobao".equals(context.getPackageName())) {
                itemSelectModel.title = "商品标签";
                itemSelectModel.tabs = new ArrayList<>();
                ItemSelectModel.ItemSelectTab itemSelectTab = new ItemSelectModel.ItemSelectTab();
                itemSelectTab.name = "商品库";
                itemSelectTab.type = "Resource";
                itemSelectTab.searchBarEnable = "1";
                itemSelectTab.filterTabs = new ArrayList<>();
                itemSelectModel.tabs.add(itemSelectTab);
                itemSelectTab = new ItemSelectModel.ItemSelectTab();
                itemSelectTab.name = "收藏";
                itemSelectTab.type = "Star";
                itemSelectTab.searchBarEnable = "1";
                itemSelectModel.tabs.add(itemSelectTab);
                itemSelectTab = new ItemSelectModel.ItemSelectTab();
                itemSelectTab.name = "足迹";
                itemSelectTab.type = "Foot";
                itemSelectTab.searchBarEnable = "1";
                itemSelectModel.tabs.add(itemSelectTab);
            } else {
                itemSelectModel.title = "商品锚点";
                itemSelectModel.tabs = new ArrayList<>();
                ItemSelectModel.ItemSelectTab itemSelectTab = new ItemSelectModel.ItemSelectTab();
                itemSelectTab.name = "全店宝贝";
                itemSelectTab.type = "Shop";
                itemSelectTab.searchBarEnable = "1";
                itemSelectTab.filterTabs = new ArrayList<>();
                ItemSelectModel.FilterTab filterTab = new ItemSelectModel.FilterTab();
                filterTab.name = "全部类目";
                filterTab.type = "category";
                filterTab.value = "";
                itemSelectTab.filterTabs.add(filterTab);
                //类目拉取接口
                itemSelectTab.filterBusinessModel = new ItemSelectModel.BusinessModel();
                itemSelectTab.filterBusinessModel.apiName = "mtop.taobao.wlpublish.plugin.config.get";
                itemSelectTab.filterBusinessModel.apiVersion = "1.0";
                itemSelectTab.filterBusinessModel.params = new HashMap<>();
                itemSelectTab.filterBusinessModel.params.put("pluginCode", "item");
                itemSelectModel.tabs.add(itemSelectTab);
                itemSelectTab = new ItemSelectModel.ItemSelectTab();
                itemSelectTab.name = "商品库";
                itemSelectTab.type = "Resource";
                itemSelectTab.searchBarEnable = "1";
                itemSelectModel.tabs.add(itemSelectTab);
            }
            // The picker configuration is serialized with fastjson into the page_input query
            // parameter of the page URL.
            Uri h5Url = new Uri.Builder().scheme("http")
                    .authority("h5.m.taobao.com")
                    .path("/unipublish/item_select.html")
                    .appendQueryParameter("page_input", JSON.toJSONString(itemSelectModel))
                    .build();
            if (activity != null) {
                // The selection comes back as the local broadcast handled by setBroadcastReceiver,
                // not through onActivityResult.
                TPAdapterInstance.navAdapter.openPageForResult(activity, h5Url.toString(), ITEM_SELECT_CODE);
            }
        }
    }

    /**
     * Can run before the view exists; BindObserver holds the result until the view is ready. Each
     * non-null element of the "taopai_select_goods" JSON array is parsed into an OnionSelectGood.
     * Scenes other than unipublish then request tags, using the first good's item id or "" when
     * there is none.
     */
    public void preFetchTagData(Activity activity) {
        onionSelectGoods = new ArrayList<>(8);
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String oldOnionData = bundle.getString("taopai_select_goods");
                    if (!TextUtils.isEmpty(oldOnionData)) {
                        JSONArray array = JSON.parseArray(oldOnionData);
                        if (array != null && array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                Object object = array.get(i);
                                if (object != null) {
                                    OnionSelectGood onionSelectGood = JSON.parseObject(object.toString(), OnionSelectGood.class);
                                    onionSelectGoods.add(onionSelectGood);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Unipublish scenes send no request, so tagModel stays null and preFetchDataConsumer is
        // never called.
        if (bizScene != null && !bizScene.startsWith(PREFIX_UNIPUBLISH)) {
            String tagBizName = TAG_BIZ_NAME;
            String itemId = "";
            if (onionSelectGoods.size() > 0 && !TextUtils.isEmpty(onionSelectGoods.get(0).getItemId())) {
                itemId = onionSelectGoods.get(0).getItemId();
            }
            onRequestTagData = true;
            DataService dataService = DataService.newInstance(getContext());
            dataService.getTags(tagBizName, itemId).subscribe(new BiConsumer<TagModel, Throwable>() {
                //获取tag信息并加载
                @Override
                public void accept(TagModel tagModel, Throwable throwable) throws Exception {
                    if (tagModel != null) {
                        TagEditFragment.this.tagModel = tagModel;
                        // Marks the data ready; suggestions refresh now if the view is already
                        // inflated.
                        toBindObserver.onDataLoaded();
                    } else {
                        onRequestTagData = false;
                    }
                    // The consumer is called on both success and failure, with whichever of model
                    // and throwable is set.
                    if (preFetchDataConsumer != null) {
                        preFetchDataConsumer.accept(tagModel, throwable);
                    }
                }
            });

        }
    }

    /**
     * The flag is stored even when views or context are missing; only the adapter and layout swap
     * is skipped then. True shows input suggestions in a vertical list and hides tvRecommend;
     * false shows recommended tags in a flow layout and shows tvRecommend.
     */
    public void setGoodMode(boolean x) {
        isGoodMode = x;
        Context context = getContext();
        if (allTagContainer == null || context == null) {
            return;
        }
        if (isGoodMode && inputRecommendAdapter != null) {
            tvRecommend.setVisibility(View.GONE);
            allTagContainer.setAdapter(inputRecommendAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            allTagContainer.setLayoutManager(linearLayoutManager);
        } else if (!isGoodMode && tagRecommendAdapter != null) {
            tvRecommend.setVisibility(View.VISIBLE);
            FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
            allTagContainer.setAdapter(tagRecommendAdapter);
            allTagContainer.setLayoutManager(flowLayoutManager);
        }
    }

    /**
     * The first consumer set wins; later calls are ignored.
     */
    public void setPreFetchDataConsumer(BiConsumer preFetchDataConsumer) {
        if (this.preFetchDataConsumer == null) {
            this.preFetchDataConsumer = preFetchDataConsumer;
        }
    }

    private TagManager tagManager;

    /**
     * Must be set before the user completes, or a valid tag is neither saved nor followed by a
     * dismiss.
     */
    public void setTagManager(TagManager tagManager) {
        this.tagManager = tagManager;
    }

    /**
     * Only records the flag returned by isShow; dismiss and newDismiss set it to false.
     */
    public void show(boolean show) {
        mIsShow = show;
    }

    /**
     * Two flags, so the refresh runs once both the view and the data are ready. It runs again on
     * each later onDataLoaded or onViewInflated call, whichever arrives.
     */
    private class BindObserver {
        private boolean viewReady;
        private boolean dataReady;

        //内容和view都好了才刷新推荐标签
        private void refreshIfReady() {
            if (!viewReady || !dataReady) {
                return;
            }
            // INVISIBLE rather than GONE keeps the label's space when there are no recommended
            // tags.
            if (tagModel != null && tagModel.anchorTextDOList != null
                    && tagModel.anchorTextDOList.size() > 0
                    && tvRecommend != null) {
                tvRecommend.setVisibility(View.VISIBLE);
            } else {
                tvRecommend.setVisibility(View.INVISIBLE);
            }
            if (tagModel != null) {
                // The hint is taken only when exactly one tip exists. A prefilled text returns
                // early, which also skips the refreshTag below.
                if (tagModel.anchorTipDOList != null && tagModel.anchorTipDOList.size() == 1) {
                    String text = tagModel.anchorTipDOList.get(0).tip;
                    //如果tag编辑框里有自定义标签的话，这个默认提示就显示不出来
                    if (!TextUtils.isEmpty(mDefaultText)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        editText.setHint(text);
                    }
                }
                if (tagModel.anchorTextDOList != null && tagModel.anchorTextDOList.size() > 0) {
                    refreshTag();
                }
            }
        }

        public void onDataLoaded() {
            dataReady = true;
            refreshIfReady();
        }

        public void onViewInflated() {
            viewReady = true;
            refreshIfReady();
        }
    }

    /**
     * Reads the outer tagModel directly, so after tagModel is replaced the list changes only when
     * refreshTag notifies it.
     */
    private class TagRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            if (tagModel != null && tagModel.anchorTextDOList != null) {
                return tagModel.anchorTextDOList.size();
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            // Positions past the list and entries with empty text are left unbound.
            if (view != null && tagModel != null && tagModel.anchorTextDOList != null
                    && tagModel.anchorTextDOList.size() > position) {
                String text = tagModel.anchorTextDOList.get(position).text;
                if (!TextUtils.isEmpty(text)) {
                    view.setText(text);
                    view.setOnClickListener(itemClickListener);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tagTextView = new TextView(getContext());
            tagTextView.setLines(1);
            tagTextView.setGravity(Gravity.CENTER);
            // 左右10dp、上下5dp的内边距
            int padding = TPViewUtil.dpToPx(getContext(), 10);
            int topPadding = padding / 2;
            tagTextView.setPadding(padding, topPadding, padding, topPadding);
            tagTextView.setTextColor(Color.BLACK);
            tagTextView.setBackgroundResource(R.drawable.taopai_onion_tag_edit_bg);
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            tagTextView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(tagTextView) {
            };
            return viewHolder;
        }
    }

    /**
     * Holds the keyword suggestions from getRecommendTags; setData and clearData only swap the
     * reference, so callers must notify the adapter themselves.
     */
    private class InputRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> tags;

        public void clearData() {
            tags = null;
        }

        @Override
        public int getItemCount() {
            if (tags == null) {
                return 0;
            }
            return tags.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (tags != null && position <= tags.size()) {
                String tag = tags.get(position);
                // The item layout root must be a RelativeLayout that contains tv_title, or these
                // casts fail.
                RelativeLayout relativeLayout = (RelativeLayout) holder.itemView;
                TextView view = (TextView) relativeLayout.findViewById(R.id.tv_title);
                view.setOnClickListener(inputItemClickListener);
                view.setText(tag);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout relativeLayout = null;
            Context context = getContext();
            if (context != null) {
                relativeLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.unipublish_input_recommend_item, null);
            }
            RecyclerView.ViewHolder viewHolder = null;
            if (relativeLayout != null) {
                viewHolder = new RecyclerView.ViewHolder(relativeLayout) {
                };
            }
            return viewHolder;
        }

        /**
         * Keeps the given list itself, so later changes to it show up on the next bind.
         */
        public void setData(ArrayList<String> tags) {
            this.tags = tags;
        }
    }
}
