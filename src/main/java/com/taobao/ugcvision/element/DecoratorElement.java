/*
 * Renders one decoration as a GPU frame layout. setData stores the model, drops any earlier
 * children and rebuilds them. Each image and each text becomes a GPUImageView, placed by the
 * model's x and y as margins and bound to that model's animators. attachToLayer adds the whole
 * layout to a container at the decoration's offset, scale and rotation, and detachFromLayer
 * removes it. A touch-down on a text child is passed to textClickListener when one is set. An
 * outline is drawn over the layout while showBorder is true.
 */
package com.taobao.ugcvision.element;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.base.gl.Color;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.GPUImageView;
import com.taobao.gpuview.view.attach.IAttachContainer;
import com.taobao.ugcvision.animator.UgcAnimatorBinder;
import com.taobao.ugcvision.element.decoration.IDecoration;
import com.taobao.ugcvision.element.decoration.IDecorationEventListener;
import com.taobao.ugcvision.script.models.AnimatorModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.TextModel;

import java.util.List;

public class DecoratorElement extends GPUFrameLayout implements IDecoration {
    /**
     * Read on every onDraw, so changing it takes effect from the next frame.
     */
    public boolean showBorder = false;
    private Color borderColor = new Color(0xffffffff);

    private DecorationModel decorationModel;


    /**
     * Receives the element and the touched text view on ACTION_DOWN. When it is null, the touch is
     * still consumed.
     */
    private OnTextClickListener textClickListener;

    public interface OnTextClickListener {
        void onTextClick(DecoratorElement decoratorElement, GPUImageView imageView);
    }

    /**
     * The element starts hidden, so building it does not make it visible.
     */
    public DecoratorElement() {
        setHidden(true);
    }

    /**
     * Needs decorationModel to be set first, and setData calls it right after removeAllViews.
     * Animators for the whole layout are bound first. Image children are added next and text
     * children after them, so texts follow images in child order.
     */
    private void buildViews(){
        List<AnimatorModel> animatorModels = decorationModel.animators;

        if(animatorModels !=  null) {
            for (AnimatorModel model : animatorModels) {
                UgcAnimatorBinder.bind(this,model);
            }
        }
        Log.info("parsedata", decorationModel.type);

        List<ImageModel> imageModels = decorationModel.images;

        if(imageModels != null){
            for (ImageModel model : imageModels) {
                GPUImageView imageView = new GPUImageView();
                // Each child keeps its model as its tag, so code that receives the view, such as
                // the text click listener, can read the model back.
                imageView.setTag(model);

                // loadImage returns null when the asset cannot be opened; such an image is skipped.
                Bitmap bitmap = ImageLoader.loadImage(model.src);
                // A skipped image adds no child and binds none of its animators.
                if (bitmap == null) {
                    continue;
                }
                imageView.setBitmap(bitmap);

                // The child takes the bitmap's pixel size. For example, a 200x80 bitmap with x 10
                // and y 20 is 200 by 80 and sits 10 from the left and 20 from the top of this
                // layout.
                LayoutParameter lp = new LayoutParameter(bitmap.getWidth(), bitmap.getHeight());
                lp.leftMargin = model.x;
                lp.topMargin = model.y;
                addView(imageView, lp);

                List<AnimatorModel> animatorModelList = model.animators;
                if(animatorModelList != null){
                    for (AnimatorModel animatorModel : animatorModelList){
                     UgcAnimatorBinder.bind(imageView, animatorModel);
                    }
                }
            }
        }

        List<TextModel> textModels = decorationModel.texts;
        if(textModels != null){
            for (TextModel model : textModels) {
                GPUImageView imageView = new GPUImageView();
                // The text is drawn once into a bitmap at the model's font size, and from then on
                // the child is handled like an image child.
                Bitmap bitmap = ElementUtil.createTextBitmap(model.content, model.fontSize);

                imageView.setBitmap(bitmap);
                imageView.setTag(model);
                LayoutParameter lp = new LayoutParameter(bitmap.getWidth(), bitmap.getHeight());
                lp.leftMargin = model.x;
                lp.topMargin = model.y;
                addView(imageView, lp);

                // Returning true on ACTION_DOWN consumes the touch whether or not a listener is
                // set. Every other action returns false.
                imageView.setOnTouchListener((v, event) -> {
                    //消费掉事件
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.info("DecoratorElement","gpuview touch");
                        if(textClickListener != null) {
                            textClickListener.onTextClick(this, (GPUImageView)v);
                        }
                        return true;
                    }
                    return false;
                });
                List<AnimatorModel> animatorModelList = model.animators;
                if(animatorModelList != null){
                    for (AnimatorModel animatorModel : animatorModelList){
                     UgcAnimatorBinder.bind(imageView, animatorModel);
                    }
                }
            }
        }
    }

    @Override
    public void attachToLayer(IAttachContainer container) {
        // The decoration model's x and y become margins inside the container. Scale and rotation
        // are set on the element itself before it is added.
        GPUFrameLayout.LayoutParameter lp = new GPUFrameLayout.LayoutParameter(-2, -2);
        lp.leftMargin = decorationModel.x;
        lp.topMargin = decorationModel.y;

        // A single scale value is applied to both axes, so the decoration keeps its aspect ratio.
        setScaleX(decorationModel.scale);
        setScaleY(decorationModel.scale);
        setRotation(decorationModel.rotate);

        container.addGPUView(this, lp);

    }

    @Override
    public void detachFromLayer(IAttachContainer container) {
        container.removeGPUView(this);
    }

    @Override
    public DecorationModel getData() {
        return decorationModel;
    }

    @Override
    public String getDecorationType() {
        return decorationModel.type;
    }

    /**
     * The listener is ignored here. This element reports touches only through textClickListener.
     */
    @Override
    public void setEventListener(IDecorationEventListener listener) {

    }

    /**
     * Returns the same model as getData.
     */
    public DecorationModel getDecorationModel() {
        return decorationModel;
    }

    @Override
    public void setData(DecorationModel decorationModel) {
        this.decorationModel = decorationModel;
        // Clearing first stops a second setData from leaving the old children under the new ones.
        removeAllViews();
        buildViews();
    }

    /**
     * Key-value updates have no effect on this element.
     */
    @Override
    public void update(String key, Object value) {

    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        super.onDraw(canvas);

        // The outline spans the layout's current size with a stroke width of 5 in borderColor. It
        // is drawn after super.onDraw, so it lies over what that call draws.
        if(showBorder){
            canvas.drawRectangleOutline(0, 0, size.width.intValue(),size.height.intValue(),5,borderColor,false);
        }
    }
}
