/*
 * Shows a user's custom expressions of one package in a four-column grid, with a browse mode and a
 * management (select) mode. onCreate reads the account and package id from the host activity's
 * intent and builds the presenter and the adapter. onCreateView then inflates the layout, wires
 * the title bar and bottom bar, and attaches the adapter and a drag helper to the grid. A click in
 * browse mode on position 0 opens the media picker, whose result returns in onActivityResult and
 * is saved by the presenter; in management mode a click toggles selection. A long click previews
 * an expression and starts a drag, and the presenter saves the sorted order on every pause.
 */
package com.taobao.message.ui.expression.wangxin.customexpression;

import com.taobao.message.chat.component.expression.oldwangxin.customexpression.CustomExpressionManageAdapter;
import com.taobao.message.chat.component.expression.oldwangxin.customexpression.CustomExpressionManagePresenter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.uibiz.service.mediapick.IMediaPickService;

import java.util.List;
import java.util.Map;

import message.taobao.com.message_expression.R;

public class CustomExpressionManageFragment extends Fragment implements View.OnClickListener,
        CustomExpressionManagePresenter.ActivityView, OnRecyclerViewItemClickListener,
        OnRecyclerViewItemLongClickListener {

    public static final String PAGE_NAME = "Expression_AddedPage";
    /**
     * Request code passed to the media picker and matched again in onActivityResult, so both
     * places must use this same value.
     */
    private static final int REQUEST_PICK_EXPRESSION = 107;
    /**
     * Per-image limit handed to the picker: 2 * 1024 * 1024 = 2097152 bytes.
     */
    private static final int IMAGE_MAX_UPLOADABLE_SIZE = 2 * 1024 * 1024; // 2M;

    private CustomExpressionManagePresenter mPresenter;
    private RecyclerView mGridView;
    private LinearLayout mHintLayout;
    private View mDivider;
    private LinearLayout mManageLayout;
    private ImageView backBtn;
    private TextView titleText;
    private TextView mMoveTextView;
    private TextView mDeleteTextView;
    private ImageView titleButton;
    private TextView titleRight;
    private CustomExpressionManageAdapter mAdapter;
    private ItemTouchHelper.Callback mItemTouchCallback;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * True while selecting; the title-right button flips it, move and delete reset it to false,
     * and updateManageMode pushes it to the presenter, the adapter and the bars.
     */
    private boolean mIsManagementMode;
    /**
     * Created lazily on the first long click outside management mode and then reused; until then
     * it is null, which dismissPopupWindow and the grid's touch listener check for.
     */
    private IXExpressionPreViewPopView mPreViewPopView;
    private View lineHead;
    private RelativeLayout coTitleBar;
    private RelativeLayout progress_rela;
    private View mView;
    /**
     * Set in onCreate to the configured provider or to a do-nothing stub, so the ctrlClick calls
     * below need no null check.
     */
    private UserTrackProvider userTrackProvider;
    private Account account;

    public CustomExpressionManageFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle stays empty; onCreate takes its inputs from the host activity's intent
     * instead.
     */
    public static CustomExpressionManageFragment newInstance() {
        Bundle args = new Bundle();

        CustomExpressionManageFragment fragment = new CustomExpressionManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUserTrackProvider();
        // The launching activity must pass the account under this key; without it the method
        // returns before mPresenter and mAdapter are created, and the later lifecycle methods use
        // both.
        account = (Account) getActivity().getIntent().getSerializableExtra("EXTRA_USER_CONTEXT_KEY");
        if (account == null) {
            return;
        }
        // The package id falls back to 1001 when the intent carries none.
        long packageId = getActivity().getIntent().getLongExtra("packageId", 1001L);
        mPresenter = new CustomExpressionManagePresenter(getActivity(), account, packageId);
        // The adapter is built over the presenter's expression list, and init hands the adapter
        // back to the presenter, tying the two together.
        mAdapter = new CustomExpressionManageAdapter(getActivity(), mPresenter.getExpressionList());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mPresenter.init(this, mAdapter);
    }

    /**
     * With no provider configured, the stub's four methods do nothing, so tracking calls become
     * no-ops.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void ctrlClick(String pageName, String eventId) {
                }

                @Override
                public void ctrlClick(String pageName, String eventId, Map<String, String> propertys) {
                }

                @Override
                public void enterPage(Activity activity, String pageName) {
                }

                @Override
                public void leavePage(Activity activity) {
                }
            };
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView finds the views that setupRecyclerView then uses, and both rely
        // on mPresenter and mAdapter from onCreate.
        mView = inflater.inflate(R.layout.aliwx_expresssion_custom_expression_manage_activity, container, false);
        initView();
        setupRecyclerView();
        return mView;
    }

    private void findAllViews() {
        coTitleBar = (RelativeLayout) mView.findViewById(R.id.cotitle);
        titleText = (TextView) coTitleBar.findViewById(R.id.title_text);
        lineHead = coTitleBar.findViewById(R.id.line_head);
        titleButton = (ImageView) coTitleBar.findViewById(R.id.title_button);
        backBtn = (ImageView) coTitleBar.findViewById(R.id.title_back);
        titleRight = (TextView) coTitleBar.findViewById(R.id.title_right);

        mGridView = (RecyclerView) mView.findViewById(R.id.grid_view_layout);
        mHintLayout = (LinearLayout) mView.findViewById(R.id.custom_expression_hint);

        mDivider = mView.findViewById(R.id.divider);
        mManageLayout = (LinearLayout) mView.findViewById(R.id.manage_layout);
        mMoveTextView = (TextView) mView.findViewById(R.id.move_to_first);
        mDeleteTextView = (TextView) mView.findViewById(R.id.delete);
        progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
    }

    /**
     * updateManageMode runs here while mIsManagementMode is still false, so the screen starts in
     * browse mode with the hint shown and the bottom bar hidden.
     */
    private void initView() {
        findAllViews();
        updateTitleText();

        // The title-right button gets its own listener, which toggles between browse and
        // management mode.
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsManagementMode = !mIsManagementMode;
                updateManageMode();
            }
        });

        //背景色
        titleButton.setVisibility(View.GONE);
        titleRight.setVisibility(View.VISIBLE);

        titleRight.setTextColor(Color.parseColor("#444444"));
        coTitleBar.setBackgroundColor(Color.parseColor("#F9F9F9"));
        lineHead.setBackgroundColor(getResources().getColor(R.color.qui_line_normal));

        backBtn.setImageDrawable(getResources().getDrawable(R.drawable.back_android_light));
        backBtn.setOnClickListener(this);

        titleText.setTextColor(Color.parseColor("#444444"));

        updateManageMode();
        mMoveTextView.setOnClickListener(this);
        mDeleteTextView.setOnClickListener(this);

        dismissProgressBar();
    }

    private void setupRecyclerView() {
        // Four columns; the scroll listener below uses this manager to detect when the last item
        // is reached.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mGridView.setLayoutManager(layoutManager);
        mGridView.addItemDecoration(new CustomExpressionItemDecoration());
        mGridView.setAdapter(mAdapter);
        SimpleItemAnimator animator = (SimpleItemAnimator) mGridView.getItemAnimator();
        // Turning off change animations makes a selection toggle redraw in place, without the
        // default cross-fade.
        animator.setSupportsChangeAnimations(false);
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger anywhere in the grid closes an open preview started by a long
                // click; returning false lets the grid still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mPreViewPopView != null && mPreViewPopView.isShowing()) {
                        dismissPopupWindow();
                    }
                }
                return false;
            }
        });
        mGridView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // With 20 items, a last visible position of 19 gives 19 >= 19, which counts as
                    // the bottom.
                    if (lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
                        // 滚动到底部时加载更多
                        mPresenter.loadMoreCustomExpressions();
                    }
                }
            }
        });
        // The presenter decides the movement flags and performs the moves; onSwiped does nothing,
        // so a swipe removes no item.
        mItemTouchCallback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return mPresenter.getMovementFlags(this, recyclerView);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                return mPresenter.onMove(recyclerView, source, target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
        // Drags are started manually through startDrag in onItemLongClick.
        mItemTouchHelper.attachToRecyclerView(mGridView);
    }

    /**
     * The package name works as a format string filled with the count. The manage button is
     * disabled when the count is 0.
     */
    private void updateTitleText() {
        int count = mPresenter.getExpressionCount();
        titleText.setText(String.format(mPresenter.getPackageName(), count));
        if (count > 0) {
            titleRight.setEnabled(true);
        } else {
            titleRight.setEnabled(false);
        }
    }

    /**
     * With 3 selected, the label is the delete_expression format filled with 3; with none
     * selected, it falls back to the plain delete text.
     */
    private void updateDeleteText() {
        int selectedSize = mPresenter.getSelectedExpressions().size();
        if (selectedSize > 0) {
            mDeleteTextView.setText(String.format(getString(R.string.delete_expression), selectedSize));
        } else {
            mDeleteTextView.setText(getString(R.string.aliyw_common_delete));
        }
    }

    /**
     * Callers set mIsManagementMode first and then call this to bring the presenter, the adapter,
     * the bars and the title-right text in line with it.
     */
    private void updateManageMode() {
        mPresenter.setManagementMode(mIsManagementMode);
        mAdapter.setManagementMode(mIsManagementMode);
        if (mIsManagementMode) {
            userTrackProvider.ctrlClick("Expression_AddedExpression_Manage", "");
            mDivider.setVisibility(View.VISIBLE);
            mManageLayout.setVisibility(View.VISIBLE);
            mHintLayout.setVisibility(View.GONE);
            updateManageView();
            titleRight.setText(getResources().getString(R.string.aliyw_common_cancel));
        } else {
            mDivider.setVisibility(View.GONE);
            mManageLayout.setVisibility(View.GONE);
            mHintLayout.setVisibility(View.VISIBLE);
            titleRight.setText(getResources().getString(R.string.aliyw_expression_clear_up));
        }
    }

    /**
     * Move and delete take the customizer's colour and are clickable only when at least one
     * expression is selected; otherwise they are greyed out and not clickable.
     */
    private void updateManageView() {
        if (mPresenter.getSelectedExpressions().size() > 0) {
            mMoveTextView.setTextColor(getResources().getColor(ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getCustomExpressionManageTextColorResId()));
            updateDeleteText();
            mDeleteTextView.setTextColor(getResources().getColor(ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getCustomExpressionManageTextColorResId()));
            mMoveTextView.setClickable(true);
            mDeleteTextView.setClickable(true);
        } else {
            mMoveTextView.setTextColor(getResources().getColor(R.color.aliwx_cccccc));
            mDeleteTextView.setTextColor(getResources().getColor(R.color.aliwx_cccccc));
            updateDeleteText();
            mMoveTextView.setClickable(false);
            mDeleteTextView.setClickable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestory();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.title_right) {
            mIsManagementMode = !mIsManagementMode;
            updateManageMode();
        } else if (id == R.id.move_to_first) {
            userTrackProvider.ctrlClick("Expression_AddedExpression_MoveToFront", "");
            // Move-to-front and delete both leave management mode after the presenter acts; delete
            // also refreshes the title count at once.
            mPresenter.sortExpressionListInCache();
            mIsManagementMode = false;
            updateManageMode();
        } else if (id == R.id.delete) {
            userTrackProvider.ctrlClick("Expression_AddedExpression_Delete", "");
            mPresenter.deleteExpressions();
            updateTitleText();
            mIsManagementMode = false;
            updateManageMode();
        }
    }

    @Override
    public void updateExpressionCount() {
        updateTitleText();
    }

    @Override
    public void dismissPopupWindow() {
        if (mPreViewPopView != null) {
            mPreViewPopView.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pick request with non-null data is handled, and the picked items are read from
        // the MEDIA_RESULT_LIST extra.
        if (REQUEST_PICK_EXPRESSION == requestCode && data != null) {
            userTrackProvider.ctrlClick("Expression_AddedExpression_AddFinished", "");
            List list = (List) data.getSerializableExtra("MEDIA_RESULT_LIST");
            mPresenter.saveLocalPicsAsExpressions(list);
        }
    }

    @Override
    public void onPause() {
        // The current order is saved before the fragment pauses, so drag reorders are kept when
        // the user leaves the screen.
        mPresenter.saveSortedExpressionsToDB();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the ViewHolder stored in the view's tag, using its layout
        // position, not from the position parameter.
        CustomExpressionManageAdapter.ViewHolder holder = (CustomExpressionManageAdapter.ViewHolder) view.getTag();
        int adapterPosition = holder.getLayoutPosition();
        if (mIsManagementMode) {
            mPresenter.setSelectState(adapterPosition);
            updateManageView();
        } else {
            // In browse mode only position 0 reacts, opening the picker to add images; a plain
            // click on any other cell does nothing.
            if (adapterPosition == 0) {
                userTrackProvider.ctrlClick("Expression_AddedExpression_Add", "");
                // Adding is capped at 1000 expressions; at 1000 or more, a toast states the limit
                // instead.
                if (mPresenter.getExpressionCount() < 1000) {
                    IMediaPickService service = IMMediaPickService.getInstance();
                    if (service != null) {
                        IMediaPickService.RequestBuilder builder = new IMediaPickService.RequestBuilder(getActivity(),
                                account.getIndentity(), account.getType());
                        // The picker allows up to 3 images of at most 2 MB each, with no video and
                        // no original or edit options.
                        builder.setEnableOriginal(false)
                                .setEnableEditImage(false)
                                .setMaxCount(3)
                                .setMaxImageSize(IMAGE_MAX_UPLOADABLE_SIZE)
                                .setEnableVideo(false)
                                .setEnableVideo(false)
                                .setTitleRightText(Env.getApplication().getString(R.string.aliyw_expression_complete));
                        service.startMediaPickActivity(getActivity(), REQUEST_PICK_EXPRESSION, builder.build());
                    }
                } else {
                    Toast.makeText(getActivity(), String.format(getString(R.string.most_add_expression_count), 1000), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // No preview and no drag while selecting.
        if (mIsManagementMode) {
            return;
        }
        if (mPreViewPopView == null) {
            mPreViewPopView = new XExpressionPkgKitImpl().getExpressionPreViewPopView(getActivity());
        }
        CustomExpressionManageAdapter.ViewHolder holder = (CustomExpressionManageAdapter.ViewHolder) view.getTag();
        int adapterPosition = holder.getLayoutPosition();
        // The lookup uses the layout position in the presenter's list; a null entry closes the
        // preview instead of showing one.
        Expression expression = mPresenter.getExpressionList().get(adapterPosition);
        if (expression != null) {
            userTrackProvider.ctrlClick("Expression_Preview", "");
            // The dynamic path is passed as both image arguments.
            mPreViewPopView.show(expression.getDynamicPath(), expression.getDynamicPath(), view);
        } else {
            mPreViewPopView.dismiss();
        }
        userTrackProvider.ctrlClick("Expression_AddedExpression_MoveToSort", "");
        // The drag starts whether or not a preview was shown; lifting the finger later closes the
        // preview through the grid's touch listener.
        mItemTouchHelper.startDrag(holder);
    }

    @Override
    public void dismissProgressBar() {
        // If the field is still null, the overlay is looked up in mView before being hidden.
        if (progress_rela == null) {
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if (progress_rela != null) {
            progress_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar(int position) {
        if (progress_rela == null) {
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if (progress_rela != null) {
            progress_rela.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Public so the host activity can forward back presses; it ends with RESULT_OK, the same as
     * the title back button.
     */
    public void onBackPressed() {
        finish();
    }

    private void finish() {
        // The result is set on the host activity before it finishes, so the caller always gets
        // RESULT_OK from this screen.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
