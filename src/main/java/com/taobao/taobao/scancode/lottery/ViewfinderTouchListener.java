/*
 * Turns single-finger vertical drags on the viewfinder into zoom changes, and shows a floating
 * overlay on a tap or a vertical drag that hides itself after a delay. onTouch counts pointers and
 * records where the gesture started. Once the finger moves past a threshold, it locks the gesture
 * to one direction, and vertical drags go to seekByDelta. seekByDelta clamps the new seek bar
 * progress and reports it to zoomListener as a 0 to 1 ratio. HideOverlayTask is the shared
 * delayed-hide job: touch-up restarts it and a vertical drag cancels it.
 */
package com.taobao.taobao.scancode.lottery;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taobao.scancode.huoyan.views.CameraScanVerticalSeekBar;

/**
 * 取景框触摸监听，垂直滑动调整缩放
 *
 */
public class ViewfinderTouchListener implements View.OnTouchListener{
    private enum TouchDirection{
        VERTICAL,//垂直
        HORIZONTAL,//水平
        NONE//无
    }
    
    public View overlayView;
    public CameraScanVerticalSeekBar zoomSeekBar;
    /**
     * Multiplied by 0.010 in onTouch to give the pixel threshold dis, which is both the tap/drag
     * cutoff and the distance per progress step; for example, 500 gives 5 px.
     */
    public float sensitivity;
    public ScanViewGestureListener zoomListener;

    private float lastY;
    private int pointerCount = 0;
    private float downY;
    private float downX;
    private AsyncTask<Void, Void, Void> hideTask;

    private boolean seekStarted = false;// 按下后尚未开始滑动
    
    //手势方向
    private volatile TouchDirection direction = TouchDirection.NONE;
    
    @Override
    public boolean onTouch ( View view , MotionEvent event ) {
        float dis = (float)(sensitivity * 0.010);
        
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK){
        	case MotionEvent.ACTION_DOWN:
        	    // Restarts the count at one and records the start point that tap detection and
        	    // direction locking measure from.
        	    pointerCount = 1;
        	    lastY = event.getY();
        	    downX = event.getX();
        	    downY = lastY;
        	    seekStarted = true;
        		break;
        	case MotionEvent.ACTION_POINTER_DOWN://多个手指点击时//多点触控
        	    pointerCount++;
        	    break;
        	case MotionEvent.ACTION_UP:
        	    pointerCount = 0;
        	    // Clearing the direction lets the next gesture pick its own direction.
        	    direction = TouchDirection.NONE;
        	    if(overlayView != null){
                    //手指没有移动的话显示出来
        	        float sum = Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY);
                    // Tap detection uses x plus y distance: moving 3 px right and 1 px down gives
                    // 4, which counts as a tap when dis is 5.
                    if(sum < dis){
        		        //显示悬浮视图
        		        overlayView.setVisibility(View.VISIBLE);
    	                overlayView.bringToFront();
    	                
        		    }

        	        // Any pending hide is cancelled and a fresh 2 s countdown starts, so the
        	        // overlay stays up for 2 s after the last lift.
        	        if(overlayView.isShown()){
        				if(hideTask != null){
    						hideTask.cancel ( true );
    					}
                        hideTask = new HideOverlayTask();
                        hideTask.execute(new Void[] { null, null, null });
                    }
        		}
        		break;
        	case MotionEvent.ACTION_POINTER_UP:
        	    pointerCount--;
        		break;
        	case MotionEvent.ACTION_MOVE:
        	    
        	    if(pointerCount > 1){//多个手指点击时//多点触控 
        	        break;
        	    }

        	    //可能发生双点变单点情况
        	    if(pointerCount != 1){
        	        break;
        	    }

        		float y = event.getY();
        		float x = event.getX();
        		if(direction == TouchDirection.NONE){
        		    if((Math.abs(y - downY) < dis) && (Math.abs(x - downX) < dis)){//只有手指移动距离达到dis 才响应拖动
                        break;
                    }
                    
                    //无方向的时候选择：如果垂直方位移动分量比重大，则为垂直移动，否则为水平移动
        		    if(Math.abs(y - downY) > Math.abs(x - downX)){
        		        direction = TouchDirection.VERTICAL;
        		    }else{
        		        direction = TouchDirection.HORIZONTAL;
        		    }
        		}
        		
        		//只能同方向移动
        		if(direction == TouchDirection.VERTICAL){//垂直方向移动
    		        //显示出悬浮窗
    		        if(overlayView != null){
    		            overlayView.setVisibility(View.VISIBLE);
        	            overlayView.bringToFront();
        	        }
    		        
    		        //取消延时隐藏任务
    		        if(hideTask != null){
    		            // The hide is only cancelled here and is restarted at the next touch-up,
    		            // so the overlay stays visible while dragging.
    		            hideTask.cancel ( true );
    		        }

        	        // lastY moves only when a step is taken, so smaller moves add up until they
        	        // pass dis.
        	        if(Math.abs(y - lastY) > dis){
        	            if(seekStarted){
        	                seekStarted = false;
        	            }
        	            // Upward movement gives a positive delta: with dis 5, moving from y 200 to
        	            // 180 gives +4.
        	            float progress = (lastY - y) / dis;
        	            seekByDelta(progress);
        	            lastY = y;
        	        }
    		    
        		}
        		
        		break;
        }
        return true;
    }
    
    //手动调整
    private void seekByDelta(float progress){
    	if(zoomSeekBar == null) return;
    	// The float delta is added to the integer progress, clamped to 0..getMax and then
    	// truncated, so 3 + 1.8 becomes 4.
    	progress += zoomSeekBar.getProgress ();
        //判断是否小于0
    	if(progress <0){
    		progress = 0;
    	}
        //判断是否大于最大
    	if(progress > zoomSeekBar.getMax ()){
    		progress = zoomSeekBar.getMax ();
    	}
		zoomSeekBar.setProgress ( (int)progress );
    	
    	if(zoomListener != null){
			//回调缩放比例大小 0~1f
    	    zoomListener.onZoom(zoomSeekBar.getProgress () /(float)zoomSeekBar.getMax ());
    	}
    }
    
    //视图画面改变接口
    public static interface ScanViewGestureListener{
    	public void onZoom(float zoom);
    }



	private class HideOverlayTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground ( Void... params ) {
			try {
				// cancel(true) interrupts this sleep, and a cancelled AsyncTask gets no
				// onPostExecute, so the overlay is not hidden.
				Thread.sleep ( 2000 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute ( Void result ) {
		    if(overlayView != null){
		        overlayView.setVisibility(View.GONE);
		    }
			super.onPostExecute ( result );
		}
	}
}
