/*
 * A search bar view that filters the forwarding lists as the user types. Each text change that
 * differs from the previous text runs doSearchAction. That asks the controller set through
 * setControllerNew for its search map, matches every group against the lowered text, and hands a
 * map of per-group results to the TextSearchListener. Touching or clicking the field shows the
 * keyboard and the clear and cancel buttons. Cancel empties the text, hides those buttons and the
 * keyboard, and brings back the search icon.
 */
package com.taobao.message.chat.component.forward;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.group.model.SearchBaseDataObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.msgcenter.pinyin.Pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索框
 */
public class SearchViewTemplate extends RelativeLayout {

    private final String TAG = "SearchViewTemplate";

    /**
     * Cast to Activity when the keyboard is shown or hidden, so this view is expected to live in
     * an Activity context.
     */
    private Context mContext;
    //维护输入框变化通知的接口
    private TextSearchListener mTextSearchListener;

    private View clearTextView;
    private View cancelSearchView;

    private EditText mSearchText;

    private View mSearchIcon;

    /**
     * The text as of the last afterTextChanged; onTextChanged compares against it to skip a search
     * when the text has not changed.
     */
    private String lastSearchText;

    //默认搜索到的结果map
    private ConcurrentHashMap<String, List<Object>> mapForSearchResult;
    /**
     * Flat list of the matches across all groups in one search; each group's slice is copied out
     * of it into mapForSearchResult.
     */
    private ArrayList<Object> mSearchResultList;

    /**
     * Source of the searchable data; with none set, a search finds nothing, but the listener still
     * gets the emptied result map.
     */
    private BaseController mControllerNew;

    public BaseController getControllerNew() {
        return mControllerNew;
    }

    public void setControllerNew(BaseController controllerNew) {
        this.mControllerNew = controllerNew;
    }

    //文本搜索回调
    public interface TextSearchListener<T> {
        //搜索框变化时  输入框不可用时不回调
        //onTextChanged和afterTextChanged都走，onTextChanged在前
        public void onTextChanged(String searchText);

        //搜索框变化之后
        public void afterTextChanged(String searchText);

        //搜索完成  返回搜索到的数据
        public void onSearchCompleted(ConcurrentHashMap<String, List<T>> mapForSearchResult);

        //点击搜索框
        public void onSearchClick(View v);

        //取消搜索
        public void onSearchCancel();
    }

    public SearchViewTemplate(Context context) {
        // This constructor applies no XML attributes, so the field keeps whatever the inflated
        // layout sets.
        super(context);
        mContext = context;
        initViews();
    }

    public SearchViewTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        setupAttrs(context, attrs , 0);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public SearchViewTemplate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
        setupAttrs(context, attrs , defStyle);
    }

    /**
     * A field made non-editable here also silences the text watcher, so it never searches.
     */
    private void setupAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchViewTemplate);
        if (a != null) {
            boolean editable = a.getBoolean(R.styleable.SearchViewTemplate_search_text_editable, true);//可编辑
            String hint = a.getString(R.styleable.SearchViewTemplate_search_text_hint);//提示语
            mSearchText.setEnabled(editable);
            if (hint != null) {
                mSearchText.setHint(hint);
            }
        }
        a.recycle();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's views as its children, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.search_view_template, this);
        mSearchIcon = findViewById(R.id.SearchViewTemplateIcon);
        mSearchText = (EditText) findViewById(R.id.SearchViewTemplateText);
        clearTextView = findViewById(R.id.clear_search_view);
        cancelSearchView = findViewById(R.id.cancel_search_view);


        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // Returning false leaves editor actions, such as the keyboard's action key, to the
                // default handling.
                return false;
            }
        });
        mSearchText.setFocusable(true);
        mSearchText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击时显示输入键盘以及取消按钮
                performSearchClick();
                // Returns false so the touch still reaches the EditText's own handling and its
                // click listener.
                return false;
            }
        });
        mSearchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTextSearchListener != null) {
                    mTextSearchListener.onSearchClick(v);
                }
                performSearchClick();
            }
        });

        mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        mSearchText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return false;
            }
        });
        //注册搜索输入框变化的监听
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field rather than the changed span, and returns before the
                // listener hears anything when the field is disabled.
                String text = mSearchText.getText().toString();
                if (!mSearchText.isEnabled()) {
                    return;
                }
                if (mTextSearchListener != null) {
                    mTextSearchListener.onTextChanged(text);
                }

                // TextWatcher calls onTextChanged before afterTextChanged, so lastSearchText still
                // holds the previous text here. Example: typing c after "ab" compares "abc" with
                // "ab" and searches; setting the same text again is skipped.
                if (text.equals(lastSearchText)) {
                    return;
                }
                doSearchAction(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mTextSearchListener != null) {
                    mTextSearchListener.afterTextChanged(mSearchText.getText().toString());
                }
                // Recorded after the listener call, for the next comparison in onTextChanged.
                lastSearchText = editable.toString();
            }
        });

        clearTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting "" fires the watcher, so unless the field was already empty a search
                // runs on the empty string, which every row with a non-empty search name contains.
                mSearchText.setText("");
            }
        });
        //搜索框-取消按钮
        cancelSearchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the same empty-string search as the clear button, then returns the bar to
                // its idle look.
                mSearchText.setText("");
                clearTextView.setVisibility(View.GONE);
                cancelSearchView.setVisibility(View.GONE);
                hideContactsKeyboard(mSearchText);
                //显示搜索图标
                mSearchIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 进行控件点击以及键盘弹出时的效果操作
     */
    private void performSearchClick() {
        mSearchText.setCursorVisible(true);
        showContactsKeyboard(mSearchText);
        mSearchIcon.setVisibility(View.GONE);
        clearTextView.setVisibility(View.VISIBLE);
        cancelSearchView.setVisibility(View.VISIBLE);
    }


    private void showContactsKeyboard(View view) {
        Activity activity = (Activity) mContext;
        if (view != null) {
            try {
                view.requestFocus();
                InputMethodManager inputManger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManger != null) {
                    inputManger.showSoftInputFromInputMethod(view.getWindowToken(), 0);
                } else {
                    MessageLog.e(TAG, "showContactsKeyboard: inputManger is null!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e(TAG, "showContactsKeyboard", e);
            }
        }
    }

    private void hideContactsKeyboard(View view) {
        Activity activity = (Activity) mContext;
        if (view != null) {
            try {
                view.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doSearchAction(String searchString) {
        // The map is reused: the instance handed to onSearchCompleted is cleared and refilled by
        // the next search, so a listener that keeps it sees the new results.
        if (mapForSearchResult == null) {
            mapForSearchResult = new ConcurrentHashMap<String, List<Object>>();
        } else {
            mapForSearchResult.clear();
        }
        // Only the query is lowered here; each candidate name is lowered at compare time, which
        // makes the match case-insensitive.
        String searchStringForCompare = searchString.toLowerCase();
        if (getControllerNew() != null) {
            getSearchResultDataMap(getControllerNew().getDataForSearch(), searchStringForCompare);
        }
        showContactsKeyboard(mSearchText);
        if (mTextSearchListener != null) {
            mTextSearchListener.onSearchCompleted(mapForSearchResult);
        }
    }

    private void getSearchResultDataMap(ConcurrentHashMap<String, List<Object>> dataMapForSearch,
                                        String searchStringForCompare) {

        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<Object>();
        } else {
            mSearchResultList.clear();
        }
        if (dataMapForSearch == null) {
            return;
        }
        // Marks where the current group's matches start in mSearchResultList.
        int compareIndex = 0;
        // Keys are read as the strings "0" up to the map size minus one, so the keys are expected
        // to be consecutive numbers from "0".
        for (int i = 0; i < dataMapForSearch.size(); i++) {
            // Each value must be an ArrayList for this cast to succeed.
            ArrayList<Object> contactsList = (ArrayList<Object>) dataMapForSearch.get(i + "");
            if (contactsList != null && contactsList.size() > 0) {
                for (int j = 0; j < contactsList.size(); j++) {
                    if (contactsList.get(j) instanceof SearchBaseTitleObject) {
                        continue;
                    }
                    if (!(contactsList.get(j) instanceof SearchBaseDataObject)) {
                        continue;
                    }
                    SearchBaseDataObject searchBaseDataObject = (SearchBaseDataObject) contactsList.get(j);
                    // A row without a search name is skipped, even if its nickname would match.
                    if (TextUtils.isEmpty(searchBaseDataObject.getSearchName())) {
                        continue;
                    }
                    // A row matches when the query is a substring of the lowered name or of its
                    // Pinyin.getSimplePinyin form, or, when a nickname is present, of the lowered
                    // nickname or its pinyin form.
                    if (searchBaseDataObject.getSearchName().toLowerCase().contains(searchStringForCompare)
                            || Pinyin.getSimplePinyin(searchBaseDataObject.getSearchName()).toLowerCase().contains(searchStringForCompare)
                            || (searchBaseDataObject.getSearchNickName() != null
                            && (searchBaseDataObject.getSearchNickName().toLowerCase().contains(searchStringForCompare)
                            || Pinyin.getSimplePinyin(searchBaseDataObject.getSearchNickName()).toLowerCase().contains(searchStringForCompare)))) {
                        mSearchResultList.add(searchBaseDataObject);
                    }
                }
                // 本分组新增的结果
                ArrayList<Object> contactsListTemp = new ArrayList<Object>(mSearchResultList.subList(compareIndex, mSearchResultList.size()));
                List<Object> contactsListTemp1 = contactsListTemp;
                // A non-empty group with no matches still gets its key, with an empty list; an
                // empty or missing group gets no key.
                mapForSearchResult.put(String.valueOf(i), contactsListTemp1);
                compareIndex = mSearchResultList.size();
            }
        }
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    public void setTextSearchListener(TextSearchListener listener) {
        mTextSearchListener = listener;
    }


}
