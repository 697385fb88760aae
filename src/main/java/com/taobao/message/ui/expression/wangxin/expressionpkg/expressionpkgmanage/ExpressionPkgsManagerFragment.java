/*
 * Screen for the user's downloaded expression packages that connects a presenter, the adapter and
 * a drag-to-sort RecyclerView. onCreate reads the account from the activity intent and builds the
 * presenter and adapter. Without an account it finishes the activity, and every later setup step
 * is skipped. onCreateView finds the views and attaches the list with an ItemTouchHelper whose
 * callbacks defer to the presenter, and only then calls presenter.onCreate. The presenter calls
 * back through the View interface to toggle the loading, empty and tip views, change the sort
 * button, vibrate, start drags and finish.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgmanage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.Utils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_expression.R;

/**
 * pkgs manager
 */
public class ExpressionPkgsManagerFragment extends Fragment
        implements View.OnClickListener, ExpressionPkgsManagerPresenter.View{
    /**
     * Set in onAttach and cleared in onDestroy; used as the Context for the layout manager, the
     * vibrator and getContext.
     */
    private Activity mContext;

    /**
     * 拖动排序
     */
    RecyclerView sortableRecyclerView;
    /**
     * 表情专区提示,当表情管理页面有表情之后显示
     */
    private TextView aliwxFirstTip;
    private RelativeLayout noExpressionLayout;
    private RelativeLayout loadingLayout;
    private ImageView backBtn;
    private TextView sortBtn;
    private TUrlImageView emptyImage;

    /**
     * 访问表情商店
     */
    private Button gotoDownloadBtn;

    ExpressionPkgsManagerPresenter mExpressionPkgsManagerPresenter;

    ExpressionPkgsManagerAdapter expressionPkgsManagerAdapter;

    /**
     * Kept as a field so startDrag can hand rows to the helper when the presenter asks for a drag.
     */
    private ItemTouchHelper.Callback mItemTouchHelperCallback;

    private ItemTouchHelper itemTouchHelper;

    private Account account;

    public static ExpressionPkgsManagerFragment newInstance() {
        return new ExpressionPkgsManagerFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Static page marker shared through ActivityUtils, set once the host activity has been
        // created.
        ActivityUtils.currentPage = "ExpressionPkgsManager";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
        // The presenter is missing if onCreate returned early because no account was passed, since
        // it is then never created.
        if (mExpressionPkgsManagerPresenter != null) {
            mExpressionPkgsManagerPresenter.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent is read only while the field is still null.
        if (null == account) {
            account = (Account)getActivity().getIntent().getSerializableExtra("EXTRA_USER_CONTEXT_KEY");
        }
        if (null == account) {
            getActivity().finish();
            return ;
        }

        // The presenter is created first because the adapter needs both the presenter's list and
        // the presenter itself. initView then hands this view and the adapter back to the
        // presenter, completing the two-way link.
        mExpressionPkgsManagerPresenter = new ExpressionPkgsManagerPresenter(Injection.provideUseCaseHandler(),
                account);

        expressionPkgsManagerAdapter = new ExpressionPkgsManagerAdapter(mExpressionPkgsManagerPresenter.getmExpressionPkgs(),
                mContext, mExpressionPkgsManagerPresenter);

        mExpressionPkgsManagerPresenter.initView(this, expressionPkgsManagerAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.aliwx_expression_manager_fragment_st, container, false);
        // Without a presenter (no account was passed), the layout is returned with no listeners or
        // list setup while the activity finishes.
        if (mExpressionPkgsManagerPresenter == null) {
            return view;
        }

        // Views must be found before the list is set up and before presenter.onCreate, which may
        // show the loading, empty or tip views.
        allFindViewById(view);

        setupSortableRecyclerView();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mExpressionPkgsManagerPresenter.handleBackBtnClick();
            }
        });

        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mExpressionPkgsManagerPresenter.handleSortBtnClick();
            }
        });

        gotoDownloadBtn.setOnClickListener(this);

        // Button styling: when Utils.isTM() is true, a dark blue background with white text.
        // Otherwise, unless Utils.isTB() is true, the presenter's colour. When Utils.isTB() is
        // true, the layout's own style stays.
        if (Utils.isTM()) {
            gotoDownloadBtn.setBackgroundColor(getResources().getColor(R.color.aliwx_dark_blue));
            gotoDownloadBtn.setTextColor(getResources().getColor(R.color.white));
        } else if(!Utils.isTB()){
            gotoDownloadBtn.setBackgroundColor(getResources().getColor(mExpressionPkgsManagerPresenter.getDownloadButtonBackgroundColorId()));
        }

        emptyImage.setImageResource(mExpressionPkgsManagerPresenter.getEmptyImageResId());

        // Called last so every view and listener the presenter may touch already exists.
        mExpressionPkgsManagerPresenter.onCreate();

        return view;
    }

    private void allFindViewById(View v) {
        sortableRecyclerView = (RecyclerView) v.findViewById(R.id.sort_recyclerView);
        aliwxFirstTip = (TextView) v.findViewById(R.id.aliwx_first_tip);
        loadingLayout = (RelativeLayout) v.findViewById(R.id.aliwx_loading_layout);
        noExpressionLayout = (RelativeLayout) v.findViewById(R.id.aliwx_no_expression_layout);
        backBtn = (ImageView) v.findViewById(R.id.title_back);
        sortBtn = (TextView) v.findViewById(R.id.title_right);
        sortBtn.setText(getString(R.string.aliyw_expression_sort));
        ((TextView)(v.findViewById(R.id.title_text))).setText(getString(R.string.aliyw_expression_my_expression));
        View rightLayout = v.findViewById(R.id.title_button);
        // INVISIBLE rather than GONE keeps the view's space in the title bar.
        rightLayout.setVisibility(View.INVISIBLE);
        gotoDownloadBtn = (Button) v.findViewById(R.id.uik_errorButtonPos);
        TextView hintTextView = (TextView)v.findViewById(R.id.hint_text);
        TextView hintSubTitle = (TextView)v.findViewById(R.id.hint_text_2);
        // Same id as gotoDownloadBtn, so this is the same button; it gets its default label below.
        TextView errorText = (TextView)v.findViewById(R.id.uik_errorButtonPos);
        emptyImage = (TUrlImageView) v.findViewById(R.id.hint_image);
        // The texts are set only when all four views exist in the inflated layout.
        if(hintTextView != null && hintSubTitle != null && errorText != null && emptyImage != null){
            hintTextView.setText(Env.getApplication().getString(R.string.uik_error_title_3));
            hintSubTitle.setText(Env.getApplication().getString(R.string.uik_error_subtitle_3));
            errorText.setText(Env.getApplication().getString(R.string.uik_button_text_3));
        }
    }

    private void setupSortableRecyclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        sortableRecyclerView.setLayoutManager(mLinearLayoutManager);
        sortableRecyclerView.setAdapter(expressionPkgsManagerAdapter);

        mItemTouchHelperCallback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // A long press never starts a drag by itself; dragging starts only through
                // startDrag.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The presenter decides, per row, which drag and swipe directions are allowed.
                return mExpressionPkgsManagerPresenter.getgetMovementFlags(this, recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // The presenter reorders its data and returns whether the move was accepted.
                return mExpressionPkgsManagerPresenter.onMove(recyclerView, source, target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // super runs first so the helper's own handling finishes before the presenter
                // updates the row.
                super.onSelectedChanged(viewHolder, actionState);
                mExpressionPkgsManagerPresenter.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                mExpressionPkgsManagerPresenter.clearView(recyclerView, viewHolder);
            }
        };

        itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(sortableRecyclerView);
    }

    @Override
    public void vibrate(int milliseconds) {
        ((Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    @Override
    public void startDrag(ExpressionPkgsManagerAdapter.ViewHolder holder) {
        // Hands the row to the helper because long-press dragging is disabled in the callback.
        itemTouchHelper.startDrag(holder);
    }

    @Override
    public void finish() {
        // RESULT_OK is set before finishing so the calling screen receives it.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void sortBtnSetText(final String text) {
        // Text, colour and visibility changes requested by the presenter are posted through
        // UIHandler rather than applied inline.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                sortBtn.setText(text);
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns the attached activity, which is null before onAttach and after onDestroy.
        return mContext;
    }

    @Override
    public void firstTipSetText(final String text) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                aliwxFirstTip.setText(text);
            }
        });
    }

    @Override
    public void sortBtnSetTextColor(final int color) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                sortBtn.setTextColor(color);
            }
        });
    }

    @Override
    public void showLoadingLayout() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoadingLayout() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showNoExpressionLayout() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The empty state hides the list and the tip, disables the sort button and sets
                // its label to the complete text.
                noExpressionLayout.setVisibility(View.VISIBLE);
                sortableRecyclerView.setVisibility(View.GONE);
                aliwxFirstTip.setVisibility(View.GONE);
                sortBtn.setEnabled(false);
                sortBtn.setText(getString(R.string.aliyw_expression_complete));
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the download button is registered with this listener.
        if (v.getId() == R.id.uik_errorButtonPos) {
            mExpressionPkgsManagerPresenter.handleGotoDownloadBtnClick();
        }
    }
}
