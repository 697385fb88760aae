/*
 * Frame layout that edits decoration elements in place: the child whose showBorder is set counts
 * as the one being edited, and two icons follow its corners. Dragging the scale icon turns the
 * touch point's distance and angle from the element's center into a scale factor and a rotation.
 * updateIcons then maps the icon positions through the same scale and rotation, so the icons stay
 * on the transformed corners. Tapping the delete icon removes the edited element. An
 * OnEditListner, if set, is told of removals and of the end of each drag.
 */
package com.taobao.ugcvision.widgets;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.GPUImageView;
import com.taobao.gpuview.view.GPUView;
import com.taobao.ugcvision.element.DecoratorElement;
import com.taobao.ugcvision.element.ImageLoader;

public class DecorEditLayout extends GPUFrameLayout {

    /**
     * Static, so every instance shares the icon edge length in layout units and the lower scale
     * limit.
     */
    private static int iconSize = 80;
    private static float minScale = 0.3f;
    private OnEditListner editListener;
    private GPUImageView deleteIcon;
    private GPUImageView scaleIcon;
    /**
     * Scratch matrix and its nine values, reused by each updateIcons call to map icon centers.
     */
    private Matrix matrix = new Matrix();
    private float[] matrixValues = new float[9];
    /**
     * Element center captured on ACTION_DOWN and reused by every ACTION_MOVE of the same drag.
     */
    private int centerX;
    private int centerY;

    private Point centerPoint = new Point();    // 中心点
    private Point firstPoint = new Point();     // 第一个点
    private Point touchPoint = new Point();     // 触摸点

    /**
     * Distance from the center to the element's corner at drag start. The scale factor is the
     * current touch distance divided by this value.
     */
    private float startRadius;

    private void scaleChild(GPUView child, float scale)
    {
        // The clamp runs before the null checks, so the logged value is the one applied; for
        // example, a ratio of 0.1 becomes 0.3.
        if (scale < minScale)
        {
            scale = minScale;
        }
        Log.info("DecorEditLayout", "scale child scale: " + String.valueOf(scale));
        if (child == null)
        {
            return;
        }

        if (!(child instanceof DecoratorElement))
        {
            return;
        }

        // The same factor on both axes keeps the decoration's aspect ratio.
        DecoratorElement decoratorElement = (DecoratorElement)child;
        decoratorElement.setScaleX(scale);
        decoratorElement.setScaleY(scale);
    }

    /**
     * 获取中心点X坐标
     */
    public static int getCenterX(GPUView child){
        GPUFrameLayout.LayoutParameter lp = (GPUFrameLayout.LayoutParameter) child.layoutParams;
        // The center is the left margin plus half the current width; a child at margin 100 with
        // width 200 gives 200.
        int centerX = lp.leftMargin + (int)child.getSize().width/2;
        return centerX;
    }

    /**
     * 获取中心点Y坐标
     */
    public static int getCenterY(GPUView child){
        GPUFrameLayout.LayoutParameter lp = (GPUFrameLayout.LayoutParameter) child.layoutParams;
        int centerY = lp.topMargin + (int)child.getSize().height/2;
        return centerY;
    }

    /**
     * 获得当前正在编辑的View
     *
     */
    private DecoratorElement findEditingElement()
    {
        // Child order decides the result if more than one element has showBorder set. A null
        // return means no element is being edited.
        for(int i=0; i<this.getChildCount(); i++)   // look for the currently editing one
        {
            GPUView child = this.getChild(i);
            if(child == null) continue;
            if(!(child instanceof DecoratorElement)) continue;
            DecoratorElement dc = (DecoratorElement)child;
            if(dc.showBorder)
            {
                return dc;
            }
        }
        return null;
    }

    private void resetIconOffsets()
    {
        final GPUFrameLayout.LayoutParameter ldel = (LayoutParameter)deleteIcon.layoutParams;
        final GPUFrameLayout.LayoutParameter lspn = (LayoutParameter)scaleIcon.layoutParams;
        // Moving both icons two icon heights above the top edge parks them away from any element
        // while nothing is edited.
        ldel.topMargin = -2 * iconSize;
        lspn.topMargin = -2 * iconSize;
    }


    private void initIcons() {
        deleteIcon = new GPUImageView();
        deleteIcon.setBitmap(ImageLoader.loadImage("icon_decor_del.png"));
        deleteIcon.setOnClickListener(v -> {
                // The element is looked up at click time. The icons are parked before removal so
                // they do not stay at the removed element's corners.
                DecoratorElement dc = findEditingElement();
                resetIconOffsets();
                DecorEditLayout.this.requestLayout();
                removeView(dc);
                if (editListener != null)
                {
                    editListener.onRemove(dc);
                }
        });
        deleteIcon.setHidden(false);

        scaleIcon = new GPUImageView();
        scaleIcon.setBitmap(ImageLoader.loadImage("icon_decor_scale.png"));

        scaleIcon.setOnTouchListener((v, event) -> {
            int newX = (int) event.getRawX();
            int newY = (int) event.getRawY();

            switch (event.getAction()) {

                // ACTION_DOWN records the drag geometry: the center from the layout margins, and
                // the bottom-right corner as the reference for angles. For a 200 by 100 element,
                // startRadius is sqrt(100² + 50²), about 111.8.
                case MotionEvent.ACTION_DOWN: {
                    DecoratorElement dc = findEditingElement();
                    centerX = getCenterX(dc);
                    centerY = getCenterY(dc);
                    int ontoX = (int) findEditingElement().getSize().width;
                    int ontoY = (int) findEditingElement().getSize().height;
                    startRadius = (float) Math.sqrt(Math.pow(ontoX / 2, 2) + Math.pow(ontoY / 2, 2));

                    centerPoint.set(centerX, centerY);
                    firstPoint.set(centerX + (ontoX / 2), centerY + (ontoY / 2));

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Raw screen coordinates are measured against the stored center. For the
                    // example above, dragging to about 223.6 from the center gives a scale of 2.0.
                    float radius = (float) Math.sqrt(Math.pow(newX - centerX, 2) + Math.pow(newY - centerY, 2));
                    touchPoint.set(newX, newY);
                    // The angle is measured from the corner recorded at drag start, so each move
                    // sets an absolute rotation rather than adding to the previous one.
                    float angle = computeRotationAngle(centerPoint, firstPoint, touchPoint);
                    scaleChild(findEditingElement(), radius / startRadius);
                    Log.info("DecorEditLayout", String.format("ratate angle1 = %f, secondPoint = (%d, %d), firstPoint = (%d, %d), centerPoint = (%d, %d)", angle, touchPoint.x, touchPoint.y, firstPoint.x, firstPoint.y, centerPoint.x, centerPoint.y));
                    applyTransform(findEditingElement(), angle);
                    // A layout is requested after the transform so the icon margins set in
                    // updateIcons take effect.
                    DecorEditLayout.this.requestLayout();
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // Finishing a drag only notifies the listener; scale and rotation were already
                    // applied during the moves.
                    DecoratorElement dc = findEditingElement();
                    if (editListener != null && dc != null)
                    {
                        editListener.onEditFinished(dc);
                    }
                    break;
                }
            }
            // Returning true marks every event as consumed.
            return true;
        });

        // The icons start parked above the top edge until an element is edited.
        LayoutParameter lparaIconDel = new LayoutParameter(iconSize, iconSize);
        lparaIconDel.topMargin = -2 * iconSize;
        LayoutParameter lparaIconScale = new LayoutParameter(iconSize, iconSize);
        lparaIconScale.topMargin = -2 * iconSize;
        this.addView(deleteIcon, lparaIconDel);
        this.addView(scaleIcon, lparaIconScale);
    }

    public DecorEditLayout() {
        new Matrix();
        initIcons();
    }

    private void positionChild(GPUView child, int centerX, int centerY)
    {
        GPUFrameLayout.LayoutParameter lp = (GPUFrameLayout.LayoutParameter)child.layoutParams;
        // Places the child so its center lands on the given point, using its layout width and
        // height rather than its measured size.
        int leftMostX = centerX - lp.width/2;
        int topMostY = centerY - lp.height/2;
        lp.leftMargin = leftMostX;
        lp.topMargin = topMostY;
    }


    private void applyTransform(GPUView child, float angle)
    {
        if(child == null) return;
        if(!(child instanceof DecoratorElement)) return;
        DecoratorElement ele = (DecoratorElement) child;
        // A pivot at half the size makes the rotation turn the element about its own center.
        ele.setPivotX((int)ele.getSize().width/2);
        ele.setPivotY((int)ele.getSize().height/2);
        ele.setRotation(angle);

        updateIcons(ele);
    }

    private void updateIcons(DecoratorElement ele)
    {
        // When the element has no border, the icons are parked instead of following it.
        if(!ele.showBorder)
        {
            resetIconOffsets();
            return;
        }
        GPUFrameLayout.LayoutParameter lpar = (GPUFrameLayout.LayoutParameter)ele.layoutParams;
        GPUFrameLayout.LayoutParameter ldel = (LayoutParameter)deleteIcon.layoutParams;
        GPUFrameLayout.LayoutParameter lsca = (LayoutParameter)scaleIcon.layoutParams;
        // First the icons are placed on the untransformed top-right (delete) and bottom-right
        // (scale) corners, centered there by subtracting half the icon size.
        ldel.topMargin = lpar.topMargin - iconSize/2;
        ldel.leftMargin = lpar.leftMargin + (int)ele.getSize().width - iconSize/2;
        lsca.topMargin = lpar.topMargin + (int)ele.getSize().height - iconSize/2;
        lsca.leftMargin = lpar.leftMargin + (int)ele.getSize().width - iconSize/2;

        // 元素中心点，作为缩放和旋转的基准
        int centerX = lpar.leftMargin + (int)ele.getSize().width/2;
        int centerY = lpar.topMargin + (int)ele.getSize().height/2;

        matrix.reset();
        // preScale followed by preRotate yields scale times rotation. A point is therefore rotated
        // about the center and then scaled about it, matching the element's own transform.
        matrix.preScale(ele.getScaleX(), ele.getScaleY(), (float)centerX, (float)centerY);
        matrix.preRotate(ele.getRotation(), (float)centerX, (float)centerY);
        matrix.getValues(matrixValues);
        int x = getCenterX(scaleIcon);
        int y = getCenterY(scaleIcon);
        // Applies the affine part of the matrix to the icon center: values 0 to 2 give the new x,
        // and values 3 to 5 give the new y.
        float calcX = matrixValues[0] * x + matrixValues[1] * y + matrixValues[2];
        float calcY = matrixValues[3] * x + matrixValues[4] * y + matrixValues[5];
        positionChild(scaleIcon, (int)calcX, (int)calcY);

        x = getCenterX(deleteIcon);
        y = getCenterY(deleteIcon);
        calcX = matrixValues[0] * x + matrixValues[1] * y + matrixValues[2];
        calcY = matrixValues[3] * x + matrixValues[4] * y + matrixValues[5];
        positionChild(deleteIcon, (int)calcX, (int)calcY);

        // Bringing the icons forward keeps them drawn above the decorations.
        this.bringChildToFront(deleteIcon);
        this.bringChildToFront(scaleIcon);
    }

    /**
     * Callback for edit results; both methods receive the element concerned.
     */
    public interface OnEditListner
    {
        void onEditFinished(DecoratorElement dc);
        void onRemove(DecoratorElement dc);
    }

    public void setEditListener(OnEditListner listener)
    {
        editListener = listener;
    }

    /**
     *
     * @param centerPoint 中心点
     * @param firstPoint 第一个点
     * @param secondPoint 第二个点
     * @return 旋转角度
     */
    public float computeRotationAngle(
            Point centerPoint,
            Point firstPoint,
            Point secondPoint)
    {
        float a = (float)(firstPoint.x - centerPoint.x);
        float b = (float)(firstPoint.y - centerPoint.y);
        float c = (float)(secondPoint.x - centerPoint.x);
        float d = (float)(secondPoint.y - centerPoint.y);

        float num = a * a + b * b;
        float den = c * c + d * d;

        // The sign of the 2D cross product of the two vectors from the center picks the direction.
        // With y growing downward on screen, a positive value is a clockwise turn.
        int isclockwise = ((firstPoint.x - centerPoint.x) * (secondPoint.y - centerPoint.y)
                - (firstPoint.y - centerPoint.y) * (secondPoint.x - centerPoint.x)) > 0 ? 1 : 0;

        int firstToSecondSquared = (secondPoint.x - firstPoint.x) * (secondPoint.x - firstPoint.x)
                + (secondPoint.y - firstPoint.y) * (secondPoint.y - firstPoint.y);

        // 余弦定理
        float f1 = num + den - firstToSecondSquared;
        // Law of cosines: cos = (|A|² + |B|² - |B-A|²) / (2|A||B|). For center (0,0), first (10,0)
        // and second (0,10), this gives (100 + 100 - 200) / 200 = 0, so the angle is 90 degrees,
        // positive because the cross product is 100.
        double f2 = Math.sqrt(num) * 2.0 * Math.sqrt(den);

        double cosValue = f1 / f2;
        // Clamping keeps rounding errors from pushing the value outside the domain of acos.
        if (cosValue > 1)
        {
            cosValue = 1;
        }
        else if (cosValue < -1)
        {
            cosValue = -1;
        }
        double radValue = Math.acos(cosValue);

        float angle = 0.0f;
        // Clockwise turns give a positive angle in degrees and all others a negative one, so the
        // result lies between -180 and 180.
        if (isclockwise != 0)
        {
            angle = (float)Math.toDegrees(radValue);
        }
        else
        {
            angle = -((float)Math.toDegrees(radValue));
        }

        return angle;
    }

}
