/*
 * Lists saved drafts in a RecyclerView and forwards a loaded draft to the next screen. onCreate
 * creates the DraftManager, then init() builds the view, hooks the back button and asks the
 * manager for the list. The manager reports back through onListLoad, which fills the adapter, and
 * onLoad, which starts navigation with the draft's bundle. The manager is closed in onDestroy.
 */
package com.taobao.taopai.business;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.draft.DraftDisplayInfo;
import com.taobao.taopai.business.draft.DraftListAdapter;
import com.taobao.taopai.business.draft.DraftManager;
import com.taobao.taopai.common.TPAdapterInstance;

import java.util.ArrayList;

public class DraftListActivity extends BaseActivity implements DraftManager.OnLoadListener, DraftManager.OnListLoadListener {
    private DraftListAdapter adapter;
    private RecyclerView gridView;
    private View viewBack;
    private DraftManager draftClient;

    @Override
    protected void init() {
        // Set first so that the params serialized into the bundle in onLoad carry the draft return
        // page.
        mTaopaiParams.returnPage = ReturnType.DRAFT;

        setContentView(R.layout.tp_draft_list);
        gridView = findViewById(R.id.gv_draft_list);
        viewBack = findViewById(R.id.img_picker_back);
        viewBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goNext();
                    }
                });

        adapter = new DraftListAdapter(this, draftClient, this);
        gridView.setAdapter(adapter);
        draftClient.requestList(this);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, which would finish the activity: any progress
        // display is dismissed, then goNext() runs.
        dismissProgress();
        goNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init() dereferences draftClient, so it is created ahead of super.onCreate.
        draftClient = new DraftManager(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after the base teardown; onCreate always creates it, so it is non-null here.
        draftClient.close();
    }

    @Override
    public void onListLoad(DraftManager sender, ArrayList<DraftDisplayInfo> items) {
        adapter.setData(items);
    }

    @Override
    public void onLoad(DraftManager sender, DraftDisplayInfo item, Bundle bacK) {
        // Copies the manager's bundle into a new one so that adding the params leaves the bundle
        // passed in unchanged.
        Bundle bundle = new Bundle();
        bundle.putAll(bacK);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        TPAdapterInstance.navAdapter.navigation(this)
                .forResult(110)
                .putExtra(bundle)
                .start("http://h5.shop.example/video/publish.html");
    }
}
