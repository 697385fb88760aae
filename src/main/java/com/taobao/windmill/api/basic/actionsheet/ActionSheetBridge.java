/*
 * Shows a bottom popup list built from the JS call's "items", "title" and "cancelButtonText" and
 * reports the user's choice back through the invoke context. A row tap sends {"index": position},
 * sets mIsSelectSucceed and then dismisses. The dismiss listener sends {"index": -1} only when
 * that flag is still false, so each sheet answers once. The callback and the flag are fields
 * shared by the listeners, and onDestroy clears the callback so later taps or dismissals report
 * nothing.
 */
package com.taobao.windmill.api.basic.actionsheet;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.windmill.api.basic.R;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionSheetBridge extends JSBridge {

    private View mActionSheetLayout;
    private TextView mActionSheetTitle;
    private TextView mActionSheetCancle;
    private WMLPopupLayout mPopupLayout;

    private JSInvokeContext mCallBack;
    private boolean mIsSelectSucceed;
    private int mItemsLength;

    @JSBridgeMethod()
    public void showActionSheet(Map<String, Object> param, JSInvokeContext context) {
        // The bridge instance outlives a single call, so the flag is reset here; a leftover true
        // from an earlier selection would suppress the -1 when this sheet is dismissed.
        mIsSelectSucceed = false;
        _showActionSheet(context, param);
    }

    private void _showActionSheet(JSInvokeContext context, Map<String, Object> param) {
        // Listeners read this field when they fire, so a newer call replaces the context that an
        // older, still open sheet would answer to.
        mCallBack = context;
        initActionSheet(context.getContext(), param);
    }

    private List<String> getDataList(Map<String, Object> param) {
        List<String> list = new ArrayList<>();
        JSONArray items = (JSONArray) param.get("items");
        // Expects "items" to be a JSON array of strings; the count is kept because the popup
        // height in initActionSheet is computed from it after this list is built.
        mItemsLength = items.size();
        for (int i = 0; i < items.size(); i++) {
            list.add((String) items.get(i));
        }
        return list;
    }

    private void initActionSheet(Context context, Map<String, Object> param) {
        mActionSheetLayout = View.inflate(context, R.layout.action_sheet_layout, null);
        mActionSheetTitle = mActionSheetLayout.findViewById(R.id.action_sheet_title);
        mActionSheetCancle = mActionSheetLayout.findViewById(R.id.action_sheet_cancle);

        String title = (String) param.get("title");
        if (title != null) {
            mActionSheetTitle.setText(title);
        }
        String cancelText = (String) param.get("cancelButtonText");
        if (cancelText != null) {
            mActionSheetCancle.setText(cancelText);
        } else {
            mActionSheetCancle.setText("取消");
        }
        // Must run before setHeight, since initListView fills mItemsLength through getDataList.
        initListView(mActionSheetLayout, context, param);
        mPopupLayout = WMLPopupLayout.init(context, mActionSheetLayout);
        // 114 + 每个item的高度50dp + 分割线1dp
        mPopupLayout.setHeight(114 + 50 * mItemsLength + mItemsLength - 1);
        // The height is stored before show because the dialog applies it in onCreate on first
        // show; three items give 114 + 150 + 2 = 266 dp.
        mPopupLayout.show();
        mPopupLayout.setDismissListener(new WMLPopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
                if (mCallBack != null) {
                    if (!mIsSelectSucceed) {
                        Map map = new HashMap();
                        map.put("index", -1);
                        if (mCallBack != null) {
                            mCallBack.success(map);
                        }
                    }
                }
            }
        });
        mActionSheetCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupLayout != null) {
                    mPopupLayout.dismiss();
                }
            }
        });
    }

    private void initListView(View layout, Context context, Map<String, Object> param) {
        ListView listView = layout.findViewById(R.id.action_sheet_content);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(
                        context,
                        R.layout.action_sheet_item,
                        getDataList(param));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallBack != null) {
                    Map map = new HashMap();
                    map.put("index", position);
                    if (mCallBack != null) {
                        mCallBack.success(map);
                    }
                    // Set after success and before dismiss, so the dismiss listener that fires
                    // next sees it and skips the -1 result.
                    mIsSelectSucceed = true;
                }

                if (mPopupLayout != null) {
                    mPopupLayout.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallBack = null;
    }
}
