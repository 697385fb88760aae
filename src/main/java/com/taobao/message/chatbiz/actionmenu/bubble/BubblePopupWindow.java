/*
 * Wraps a content view in a BubbleRelativeLayout and shows it next to an anchor view. Every show
 * overload passes its defaults to one of two full versions. One derives the position from the
 * anchor's screen location; the other uses caller-given x and y. Both map the gravity to a leg on
 * the opposite side of the bubble and hand the leg offset to the layout. Calling show while the
 * popup is showing dismisses it instead, so repeated calls toggle it. setBubbleView must come
 * before any show or measuring call, since those use the bubble and content views.
 */
package com.taobao.message.chatbiz.actionmenu.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.taobao.message.chatbiz.actionmenu.bubble.BubbleRelativeLayout.BubbleLegOrientation;

public class BubblePopupWindow extends PopupWindow {
	
	private Context context;
	private BubbleRelativeLayout bubbleView;

	/**
	 * The transparent background lets the bubble layout draw its own shape and shadow.
	 */
	public BubblePopupWindow(Context context) {
		this.context = context;
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(false);
		setClippingEnabled(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setBubbleView(View contentView){
		this.bubbleView = new BubbleRelativeLayout(context);
		bubbleView.addView(contentView);
		setContentView(bubbleView);
	}

	/**
	 * Replaces the wrap-content size with a fixed width and height.
	 */
	public void setParam(int itemWidth,int contentHeight){
		setWidth(itemWidth);
		setHeight(contentHeight);
	}
	
	public void show(View anchorView){
		// The default leg offset is half the measured content width, which puts a top or bottom
		// leg mid-edge.
		show(anchorView,Gravity.TOP,getMeasuredWidth()/2);
	}
	
	public void show(View anchorView,int gravity){
		show(anchorView,gravity,getMeasuredWidth()/2);
	}
	
	public void show(View anchorView,int gravity,float offset){
		show(anchorView,gravity,offset,true);
	}
	
	public void show(View anchorView,int gravity,float offset, boolean needBubbleLeg){
		// A gravity other than LEFT, TOP, RIGHT or BOTTOM leaves NONE, and the position switch
		// below then matches no case, so nothing is shown.
		BubbleLegOrientation orientatin = BubbleLegOrientation.NONE;
		if(!isShowing()){
			if(needBubbleLeg){
				switch (gravity) {
				case Gravity.LEFT:
					orientatin = BubbleLegOrientation.RIGHT;
					break;
				case Gravity.TOP:
					orientatin = BubbleLegOrientation.BOTTOM;
					break;
				case Gravity.RIGHT:
					orientatin = BubbleLegOrientation.LEFT;
					break;
				case Gravity.BOTTOM:
					orientatin = BubbleLegOrientation.TOP;
					break;
				}
			}
			bubbleView.setBubbleParams(orientatin, offset);
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			switch (gravity) {
			case Gravity.LEFT:
				// The popup's right edge meets the anchor's left edge. Example: anchor at (300,
				// 500), height 40, popup width 120 gives (180, 480).
				showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0]-getMeasuredWidth(), location[1]-anchorView.getHeight()/2);
				break;
			case Gravity.TOP:
				// The popup's bottom edge sits on the anchor's top edge.
				showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]-getMeasureHeight());
				break;
			case Gravity.RIGHT:
				showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0]+anchorView.getWidth(), location[1]-anchorView.getHeight()/2);
				break;
			case Gravity.BOTTOM:
				// BOTTOM ignores the computed location and drops down under the anchor.
				showAsDropDown(anchorView);
				break;
			}
		}else{
			dismiss();
		}
	}
	
	public void show(View anchorView,int gravity,int x,int y){
		show(anchorView,gravity,x,y,getMeasuredWidth()/2);
	}

	public void show(View anchorView,int gravity,int x,int y,float offset){
		show(anchorView,gravity,x,y,offset,true);
	}
	
	/**
	 * Here x and y are used as given for LEFT, TOP and RIGHT; only BOTTOM ignores them.
	 */
	public void show(View anchorView,int gravity,int x,int y,float offset,boolean needBubbleLeg){
		BubbleLegOrientation orientatin = BubbleLegOrientation.NONE;
		if(!isShowing()){
			if(needBubbleLeg){
				switch (gravity) {
				case Gravity.LEFT:
					orientatin = BubbleLegOrientation.RIGHT;
					break;
				case Gravity.TOP:
					orientatin = BubbleLegOrientation.BOTTOM;
					break;
				case Gravity.RIGHT:
					orientatin = BubbleLegOrientation.LEFT;
					break;
				case Gravity.BOTTOM:
					orientatin = BubbleLegOrientation.TOP;
					break;
				}
			}
			bubbleView.setBubbleParams(orientatin, offset);
			switch (gravity) {
			case Gravity.LEFT:
				showAtLocation(anchorView,Gravity.NO_GRAVITY, x, y);
				break;
			case Gravity.TOP:
				showAtLocation(anchorView,Gravity.NO_GRAVITY, x, y);
				break;
			case Gravity.RIGHT:
				showAtLocation(anchorView,Gravity.NO_GRAVITY, x, y);
				break;
			case Gravity.BOTTOM:
				showAsDropDown(anchorView);
				break;
			}
		}else{
			dismiss();
		}
	}
	
    public int getMeasureHeight(){
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its wanted size; it is
        // measured again on every call.
        getContentView().measure(0, 0);
        return getContentView().getMeasuredHeight();
    }

    public int getMeasuredWidth(){
    	getContentView().measure(0, 0);
    	return getContentView().getMeasuredWidth();
    }
}
