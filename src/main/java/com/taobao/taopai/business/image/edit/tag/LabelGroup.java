/*
 * Hosts draggable tag labels (OnionLabel) and stickers (SinglePointTouchView) over an image,
 * placing each label at a fraction of the image size and keeping a TagManager in step with the
 * views. TagManager events reach TagChangedListener, which adds, removes or renames OnionLabel
 * children. Dragged children report back through GroupLabelListener, which clamps their position,
 * shrinks them inside the delete area and, on release, either removes the tag or writes the new
 * position back with updateTag. The delete area is refreshed in onLayout from the delete button's
 * hit rect, and mDeleting carries the in-area state from move events to the release.
 * updateImageRect should run before tags are added, because onTagAdd divides by imageRect's size
 * and hands imageRect to each label.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;

public class LabelGroup extends RelativeLayout {

    public static String EXTRA_IMAGE_NAME = "com.test.jade.mytestapp.imagename";


    // 不存在的id
    private final static int NOT_SET = -1;
    private final String TAG;

    private String imageName;

    // context
    private Context mContext;

    private int mActivePointerId;

    // 删除区域
    private Rect mDeleteArea;

    // 删除区域的动画状态
    private boolean mDeleting;

    // 需要给外部提供的删除view
    private View mDeleteButton;

    // tagManager
    private TagManager tagManager;

    // 图片相对的位置
    private Rect imageRect = null;

    // 图片边界
    private int width = 800;
    /**
     * Default image size in pixels, used by onLayout and new labels until updateImageRect replaces
     * both values.
     */
    private int height = 1066;
    // 图片距离父组件 距离
    private int marginTop = 0;

    // 如果外部需要获取相关点击事件
    LabelGroupCallback mLabelGroupCallback;

    public LabelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TAG = "LabelGroup";
        init(context);
    }

    public LabelGroup(Context context) {
        super(context);
        TAG = "LabelGroup";
        init(context);
    }


    private void init(Context context) {
        this.mContext = context;
        mActivePointerId = NOT_SET;
        mDeleteArea = new Rect();
        mDeleting = false;
        imageName = "";
    }


    /*
     * 放大缩小的动画效果
     */
    private void scaleView(final View target, float from, float to) {
        // Animates the scale over 400 ms; only OnionLabel and SinglePointTouchView targets react,
        // and any other view is left unchanged.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                if (target instanceof OnionLabel) {
                    ((OnionLabel) target).setScale(scale);
                }
                if (target instanceof SinglePointTouchView) {
                    ((SinglePointTouchView) target).setScale(scale);
                }
            }
        });
        valueAnimator.start();
    }


    /*
     * 为上级提供api进行添加view的操作
     */
    public void addStickerView(SinglePointTouchView view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Gives the sticker the same clamping and delete-area handling as labels, so it can be
        // removed by dragging it onto the delete button.
        view.setILabelListener(new GroupLabelListener());
        addView(view, params);
    }

    public void clearLabel() {
        // Removes only OnionLabel children, and only when a tagManager is set. With children
        // [label A, sticker B, label C]: A is removed and i drops to -1, then i=0 reaches B, which
        // is skipped, and i=1 reaches C, which is removed.
        for (int i = 0; i < getChildCount(); i++) {
            View label = getChildAt(i);
            if (label instanceof OnionLabel) {
                if (tagManager != null) {
                    tagManager.removeTag(imageName, ((OnionLabel) label).getIndex());
                    removeView(label);
                    // 移除后下一个子view前移到当前位置
                    i--;
                }
            }
        }
    }


    public GroupLabelListener newLabelListener() {
        GroupLabelListener listener = new GroupLabelListener();
        return listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are cleared on every label first. The second pass removes labels only when
        // tagManager is non-null, stepping i back after each removal.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OnionLabel) {
                ((OnionLabel) child).setListener(null);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OnionLabel && tagManager != null) {
                removeView(child);
                // 移除后下一个子view前移到当前位置
                i--;
            }
        }
    }

    private class GroupLabelListener implements ILabelListener {
        /*
         * 约束x是否合法
         */
        @Override
        public int onClampLeft(View child, int left) {
            // The lower bound is the left padding, and the upper bound keeps the child's right
            // edge inside the group. With padding 10, group width 500 and child width 100, left -5
            // becomes 10 and left 450 becomes 400.
            if (getPaddingLeft() > left) {
                return getPaddingLeft();
            }
            if (getWidth() - child.getWidth() < left) {
                left = getWidth() - child.getWidth();
            }
            return left;
        }

        /*
         * 约束y是否合法
         */
        @Override
        public int onClampTop(View child, int top) {
            // Same clamping as onClampLeft, but vertical, using the top padding and the group
            // height.
            if (getPaddingTop() > top) {
                return getPaddingTop();
            }
            if (getHeight() - child.getHeight() < top) {
                top = getHeight() - child.getHeight();
            }
            return top;
        }

        /*
         * 点击label的回调
         */
        @Override
        public void onLabelClicked(int index, String name) {
            if (mLabelGroupCallback != null) {
                // A click on an existing label passes its index and name with coordinates -1, -1.
                mLabelGroupCallback.performAddTag(index, name, -1, -1, false);
            }
        }

        /*
         * 维护向下拖拽的动画效果
         * 维护删除状态
         */
        @Override
        public void onLabelMove(View child, int dx, int dy) {
            // The delete test uses the child's top-left corner after the move, not its centre.
            // Until a delete button is set, mDeleteArea is an empty Rect, so contains never
            // matches.
            int currentX = (int) child.getX() + dx;
            int currentY = (int) child.getY() + dy;
            if (mDeleteButton != null) {
                mDeleteButton.setVisibility(VISIBLE);
            }
            // mDeleting makes the shrink or restore animation start once per crossing of the
            // boundary rather than on every move event.
            if (mDeleteArea.contains(currentX, currentY)) {
                if (!mDeleting) {
                    scaleView(child, 1f, 0f);
                    mDeleting = true;
                }
            } else {
                if (mDeleting) {
                    scaleView(child, 0f, 1f);
                    mDeleting = false;
                }
            }
        }

        /*
         * 当点击label拖拽到删除区，
         * 释放时 为动画效果，把label删除
         * 同时通过tagManager删除对应的tag.
         * 当拖拽label为正常拖动，通过tagManager更新对应tag的位置信息。
         */
        @Override
        public void onLabelMoveRelease(View child) {
            if (mDeleteButton != null) {
                mDeleteButton.setVisibility(INVISIBLE);
            }
            // 区域之内
            if (mDeleting) {
                // For a label, only the tag is removed through tagManager; this method never
                // removes the label view itself. A sticker is removed directly after its listener
                // is detached.
                if (child instanceof OnionLabel && tagManager != null) {
                    tagManager.removeTag(imageName, ((OnionLabel) child).getIndex());
                }
                if (child instanceof SinglePointTouchView) {
                    ((SinglePointTouchView) child).setILabelListener(null);
                    removeView(child);
                }

                // Resets the state so the next drag starts outside the delete area.
                mDeleting = false;
            } else {// 拖动 更新tag的位置
                // 修改有拖动事件的为tag
                if (child instanceof OnionLabel) {
                    OnionLabel onionLabel = ((OnionLabel) child);
                    // Builds a fresh Tag from the label's current index, text, direction and
                    // adjusted position. updateTag receives null as the image name.
                    Tag tag = new Tag();
                    tag.setIndex(onionLabel.getIndex());
                    tag.setTagName(onionLabel.getLabelText());
                    tag.setDirection(onionLabel.getDirection());
                    tag.setPosX(onionLabel.getAdjustedPosX());
                    tag.setPosY(onionLabel.getAdjustedPosY());

                    String x = "x:" + onionLabel.getLabelPosX();
                    String y = "y:" + onionLabel.getLabelPosY();
                    tagManager.updateTag(null, tag);

                }
            }
        }
    }


    /*
     * 重绘
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 重绘
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            OnionLabel child = (view instanceof OnionLabel) ? (OnionLabel) view : null;
            if (child != null) {
                float relativeLabelPosX = child.getLabelPosX();
                float relativeLabelPosY = child.getLabelPosY();
                // 绘制tag时，手动添加上坐标轴原点距离
                int layoutX = (int) (relativeLabelPosX * width) + child.getLeftX();
                int layoutY = (int) (relativeLabelPosY * height) + child.getLeftY();
                child.layout(layoutX, layoutY,
                        layoutX + child.getMeasuredWidth(),
                        layoutY + child.getMeasuredHeight());
                // The current image size is pushed to every label on each layout pass.
                child.setOuterWidth(width);
                child.setOuterHeight(height);
            }
        }

        // 若需要需要，根据删除View来更新删除区域
        if (mDeleteButton != null) {
            // Refreshes the delete area every layout pass. getHitRect gives the button's bounds in
            // its parent's coordinates, and onLabelMove compares these against child positions in
            // this group's coordinates.
            mDeleteButton.getHitRect(mDeleteArea);
        }
    }

    /*
     * 提供上层 tagmanager
     */
    public void setTagManager(TagManager tagManager) {
        this.tagManager = tagManager;
    }

    /*
     * 提供上层 回调
     */
    public void setLabelGroupCallback(LabelGroupCallback labelGroupCallback) {
        this.mLabelGroupCallback = labelGroupCallback;
    }

    /**
     * The button stays hidden until a drag starts, and onLabelMoveRelease hides it again.
     */
    public void setDeleteButton(View button) {
        this.mDeleteButton = button;
        if (mDeleteButton != null) {
            mDeleteButton.setVisibility(INVISIBLE);
        }
    }


    public interface LabelGroupCallback {
        void performAddTag(int index, String name, int x, int y, boolean isGoodTag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    public void performOuterClick(int x, int y) {
        if (mLabelGroupCallback != null) {
            // A click outside any label asks the callback to add a tag at pixel (x, y) with index
            // 0. performOuterGoodClick differs only in passing true.
            mLabelGroupCallback.performAddTag(0, "", x, y, false);
        }
    }

    public void performOuterGoodClick(int x, int y) {
        if (mLabelGroupCallback != null) {
            mLabelGroupCallback.performAddTag(0, "", x, y, true);
        }
    }

    // 更新图片对应的位置
    public void updateImageRect(Rect rect) {
        this.imageRect = rect;
        // Derives the size and top offset from the rect. A rect of (0, 100, 800, 1166) gives width
        // 800, height 1066 and marginTop 100.
        width = imageRect.right - imageRect.left;
        height = imageRect.bottom - imageRect.top;
        marginTop = imageRect.top;
    }

    public class TagChangedListener implements TagManager.ITagChangedListener {
        @Override
        public void onTagAdd(Tag tag) {
            OnionLabel label = new OnionLabel(mContext.getApplicationContext(), 12, width, height);
            // A tag whose type is 1 becomes a guide label.
            label.setGuideLabel(tag.getType() == 1);
            label.updateImageRect(imageRect);
            label.setListener(newLabelListener());
            label.setLabelText(tag.getTagName());
            label.setLabelDirection(tag.getDirection());
            label.setIndex(tag.getIndex());

            // A real coordinate of -1 means the tag already holds relative positions. Otherwise
            // the pixel coordinates are divided by the image size, and the results are stored both
            // in the tag and in the label.
            if (tag.getRealX() != -1 && tag.getRealY() != -1) {
                float x = tag.getRealX() / (imageRect.right - imageRect.left);
                float y = tag.getRealY() / (imageRect.bottom - imageRect.top);
                tag.setPosX(x);
                tag.setPosY(y);
                label.setLabelPosX(x);
                label.setLabelPosY(y);
            } else {
                label.setLabelPosX(tag.getPosX());
                label.setLabelPosY(tag.getPosY());
            }
            addView(label);
        }


        @Override
        public void onTagDelete(int index) {
            final int childCount = getChildCount();
            // Removes only the first label whose index matches, then stops. If nothing matches,
            // nothing changes.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                boolean isOnionLabel = child instanceof OnionLabel;
                if (isOnionLabel && ((OnionLabel) child).getIndex() == index) {
                    if (isOnionLabel) {
                        ((OnionLabel) child).setListener(null);
                    }
                    removeView(child);
                    break;

                }
            }
        }


        @Override
        public void onTagUpdate(Tag tag) {
            final int childCount = getChildCount();
            // Only the text of the matching label is refreshed; its position and direction are
            // left as they were.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof OnionLabel) {
                    OnionLabel onionLabel = (OnionLabel) child;
                    if (onionLabel.getIndex() == tag.getIndex()) {
                        onionLabel.setLabelText(tag.getTagName());
                        break;
                    }
                }
            }
        }
    }
}
