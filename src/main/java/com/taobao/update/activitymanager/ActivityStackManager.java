/*
 * Keeps a singleton, bottom-to-top stack of weak references to activities that callers push and
 * pop, with the last entry treated as the top. Before a launch, handleActivityStack checks this
 * stack. It marks the intent single-top when the target is already on top in single-top mode. In
 * clear-top-like modes it finishes and drops every entry above the first matching instance. Weak
 * references let activities be collected while the stack still exists. Entries with collected
 * referents stay in the list and still count toward its size and emptiness.
 */
package com.taobao.update.activitymanager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStackManager{
	/**
	 * Index size-1 is the top; new entries are appended at the end.
	 */
	private List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();
	private static ActivityStackManager sInstance;
	private ActivityStackManager(){
		
	}
	
	/**
	 * Synchronized lazy creation, so racing first callers still share a single instance.
	 */
	public synchronized static ActivityStackManager getInstance(){
		if(sInstance==null){
			sInstance = new ActivityStackManager();
		}
		return sInstance;
	}
	
	/**
	 * 清空 activity 堆栈
	 */
    public void clearActivityStack() {
        // Only live activities not already finishing are finished. A Throwable partway through
        // ends the loop, but the list is still replaced below.
        try {
            for (WeakReference<Activity> activity : activityList) {
                if (activity != null && activity.get() != null) {
                    if (!activity.get().isFinishing()) {
                        activity.get().finish();
                    }
                }
            }
        } catch (Throwable e) {

        }
        // After this the manager holds an empty list, ready for new pushes.
        this.activityList = new ArrayList<WeakReference<Activity>>();
    }
    
    public void handleActivityStack(String className, Intent target,int intentFlag,int launchMode){
        String currentActivity=null;
        // peekTopActivity returns null when the top referent was collected, which leaves
        // currentActivity null.
        Activity top=peekTopActivity();
        if(top!=null){
            currentActivity=top.getClass().getName();
        }
		// activity 堆栈处理
        // launchMode: 1 = singleTop, 2 = singleTask, 3 = singleInstance
        if(TextUtils.equals(currentActivity,className)&&(launchMode==1||(intentFlag & Intent.FLAG_ACTIVITY_SINGLE_TOP)==Intent.FLAG_ACTIVITY_SINGLE_TOP)){
			target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if(launchMode==2||launchMode==3||(intentFlag&Intent.FLAG_ACTIVITY_CLEAR_TOP)==Intent.FLAG_ACTIVITY_CLEAR_TOP){
			// Example: with stack [A, B, C, D] and className B, the first match gives position 1
			// and find true. With no match the intent is left unchanged.
			int position=0;
			boolean find=false;
			for(int i=0;i<activityList.size();i++){
				WeakReference<Activity> activity=activityList.get(i);
                if (activity != null && activity.get() != null) {
                    String name = activity.get().getClass().getName();
                    if(name.equals(className)){
                        position=i;
                        find=true;
                        break;
                    }
                }
			}
			
			if(find){
				// subList is a view, so clearing it removes C and D from activityList itself. If
				// the match is the last entry, the view is empty and only the flag is added.
				List<WeakReference<Activity>> removeList=activityList.subList(position+1, activityList.size());
				Iterator<WeakReference<Activity>> iter=removeList.iterator();
				while(iter.hasNext()){
					WeakReference<Activity> activity=iter.next();
                    if (activity != null && activity.get() != null) {
                        activity.get().finish();
                    }
				}
				removeList.clear();
				target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
		}
    }
    
    public boolean isActivityStackEmpty(){
    	return activityList.size()==0;
    }
    
    /**
     * Looks only at the last entry, so it returns null when that referent is gone even if earlier
     * ones are live.
     */
    public Activity peekTopActivity(){
    	if(this.activityList.size()>0){
            WeakReference<Activity> weak = this.activityList.get(this.activityList.size() - 1);
            if (weak != null && weak.get() != null) {
                Activity top = weak.get();
                return top;
            }
    	}
    	return null;
    }

	/**
	 * Matches by object identity. Entries whose referents were collected are not removed.
	 */
	public void popFromActivityStack(Activity activity) {
		for(int i=0;i<activityList.size();i++){
			WeakReference activityTmp=activityList.get(i);
			if(activityTmp != null && activityTmp.get() != null){
                if(activityTmp.get() == activity)
                    activityList.remove(activityTmp);
            }
		}		
	}
	
	public void pushToActivityStack(Activity activity){
		// No duplicate check, so pushing the same activity twice adds two entries.
		activityList.add(new WeakReference(activity));
	}
	
	public int sizeOfActivityStack(){
		return activityList.size();
	}

}
