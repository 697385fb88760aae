/*
 * Decoration element built from a DecorationModel. setData stores the model, and parseData adds an
 * ImageView or TextView child for each image and text entry, binding the model's animators to this
 * element and to each child. attachToLayer adds the element to an IAttachContainer with the
 * model's adapted size, margins, gravity, scale and rotation. Text children report touches to an
 * OnTextClickListener. setData must come before attachToLayer, getData and getDecorationType,
 * which read the stored model.
 */
package com.taobao.ugcvision.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.view.attach.IAttachContainer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.ugcvision.animator.UgcAnimatorBinder;
import com.taobao.ugcvision.element.decoration.IDecoration;
import com.taobao.ugcvision.element.decoration.IDecorationEventListener;
import com.taobao.ugcvision.script.ScriptResourceMgr;
import com.taobao.ugcvision.script.models.AnimatorModel;
import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.script.models.ImageModel;
import com.taobao.ugcvision.script.models.TextModel;

import java.util.List;

public class NDecoratorElement extends NEditableElement implements IDecoration{
	private static final String TAG = "NDecoratorElement";
	/**
	 * Script identifier used to load non-property image sources from that script's resources.
	 */
	private String mScriptId;
	private DecorationModel mDecoratorModel;
	private Resources mResource;
	private OnTextClickListener mTextClickListener;
	
	
	public NDecoratorElement(Context context, String scriptId) {
		super(context);
		mScriptId = scriptId;
	}
	
	private void parseData() {
		// Element-level animators are bound to this view before any children are added.
		List<AnimatorModel> animators = mDecoratorModel.animators;
		if (animators != null) {
			for (AnimatorModel animatorModel : animators) {
				UgcAnimatorBinder.bind(this, animatorModel);
			}
		}
		
		List<ImageModel> images = mDecoratorModel.images;
		if (images != null) {
			for (ImageModel model : images) {
				ImageView imageView = new ImageView(getContext());
				// The model stays on the view as its tag, readable through getTag().
				imageView.setTag(model);
				
				// Property references are resolved and passed to the Phenix request chain with
				// this view as its target; other sources are loaded as a bitmap from the script's
				// resources at once.
				if(ScriptResourceMgr.isPropertyRef(model.src)) {
					Phenix.n().b(ScriptResourceMgr.resolveProperty(model.src)).a(imageView);
				} else {
					imageView.setImageBitmap(ScriptResourceMgr.loadBitmap(getContext(), mScriptId, model.src));
				}
				
				LayoutParams layoutParams = new LayoutParams(model.getAdaptedWidth(), model.getAdaptedHeight());
				layoutParams.leftMargin = model.getAdaptedMarginLeft();
				layoutParams.topMargin = model.getAdaptedMarginTop();
				layoutParams.bottomMargin = model.getAdaptedMarginBottom();
				layoutParams.rightMargin = model.getAdaptedMarginRight();
				layoutParams.gravity = model.gravity;
				addView(imageView, layoutParams);
				
				List<AnimatorModel> animators2 = model.animators;
				if (animators2 != null) {
					for (AnimatorModel animatorModel : animators2) {
						UgcAnimatorBinder.bind(imageView, animatorModel);
					}
				}
			}
		}
		
		List<TextModel> texts = mDecoratorModel.texts;
		if (texts != null) {
			for (TextModel model : texts) {
				TextView textView = new TextView(getContext());
				textView.setTag(model);
				
				LayoutParams layoutParams = new LayoutParams(model.getAdaptedWidth(), model.getAdaptedHeight());
				layoutParams.gravity = model.gravity;
				layoutParams.leftMargin = model.getAdaptedMarginLeft();
				layoutParams.topMargin = model.getAdaptedMarginTop();
				layoutParams.bottomMargin = model.getAdaptedMarginBottom();
				layoutParams.rightMargin = model.getAdaptedMarginRight();
				
				// Font size is given in pixels, so the adapted value is not scaled again by
				// display density.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, model.getAdaptedFontSize());
				String text = ScriptResourceMgr.resolveProperty(model.content);
				textView.setText(text);
				
				// Color is set only for a non-empty value; otherwise the TextView keeps its
				// default color.
				if (!TextUtils.isEmpty(model.textColor)) {
					textView.setTextColor(ScriptResourceMgr.parseColor(model.textColor));
				}
				
				addView(textView, layoutParams);
				
				// DOWN is consumed and reported, so the parent edit layout also gets a consuming
				// child and selects this element; other actions return false and go on to the
				// TextView's own handling.
				textView.setOnTouchListener((view, event) -> {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Log.info("DecoratorElement", "gpuview touch");
						
						if (mTextClickListener != null) {
							// The touched view is a TextView, not an ImageView, so no edit button is passed.
							mTextClickListener.onTextClick(NDecoratorElement.this, null);
						}
						
						return true;
					}
					return false;
				});
				List<AnimatorModel> animators2 = model.animators;
				if (animators2 != null) {
					for (AnimatorModel animatorModel : animators2) {
						UgcAnimatorBinder.bind(textView, animatorModel);
					}
				}
			}
		}
	}
	
	@Override
	public void attachToLayer(IAttachContainer attachContainer) {
		// All four margins come from the model's adapted values, and the single model scale is
		// applied to both axes.
		LayoutParams layoutParams = new FrameLayout.LayoutParams(mDecoratorModel.getAdaptedWidth(), mDecoratorModel.getAdaptedHeight());
		layoutParams.gravity = mDecoratorModel.gravity;
		layoutParams.rightMargin = mDecoratorModel.getAdaptedMarginRight();
		layoutParams.bottomMargin = mDecoratorModel.getAdaptedMarginBottom();

		layoutParams.leftMargin = mDecoratorModel.getAdaptedMarginLeft();	
		layoutParams.topMargin = mDecoratorModel.getAdaptedMarginTop();
		

		setScaleX(mDecoratorModel.scale);
		setScaleY(mDecoratorModel.scale);
		
		setRotation(mDecoratorModel.rotate);
		
		attachContainer.addNativeView(this, layoutParams);
	}

	@Override
	public void detachFromLayer(IAttachContainer attachContainer) {
		attachContainer.removeNativeView(this);
	}

	@Override
	public DecorationModel getData() {
		return mDecoratorModel;
	}

	@Override
	public String getDecorationType() {
		return mDecoratorModel.type;
	}

	@Override
	public void setData(DecorationModel model) {
		// Each call appends a new set of children without removing earlier ones.
		mDecoratorModel = model;
		parseData();
	}

	@Override
	public void setEventListener(IDecorationEventListener listener) {}

	@Override
	public void update(String key, Object value) {}
	
	public interface OnTextClickListener {
		void onTextClick(NDecoratorElement decorElement, ImageView editBtn);
	}
	
	/**
	 * The listener receives this element and a null button for each text DOWN.
	 */
	public void setOnTextClickListener(OnTextClickListener listener) {
		mTextClickListener = listener;
	}
}
