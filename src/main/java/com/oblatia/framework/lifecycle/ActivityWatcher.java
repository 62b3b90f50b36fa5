/*
 * Keeps a record of the app's live activities in creation order, so other code can ask which page
 * is on top, what lies beneath it, and what path the user took from the launch activity. The
 * lifecycle callbacks add to two parallel lists on create and remove from both on destroy: one
 * holds simple class names and the other holds soft references to the activity objects. The last
 * element of each list is the top of the stack. Create, resume, pause and destroy are also
 * forwarded to Usopp by full class name. Readers index from the top, so index 0 is the newest
 * entry.
 */
package com.oblatia.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.usopp.Usopp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

	private final static String TAG ="ActivityWatcher";
	/**
	 * Kept in step with activityRefs by position. It is a copy-on-write list, so readers iterating
	 * it while callbacks add or remove entries do not get a ConcurrentModificationException.
	 */
	private List<String> activityNames;
	/**
	 * Soft references let an activity be collected without this list keeping it alive; a cleared
	 * entry reads as null, and readers skip it.
	 */
	private List<SoftReference<Activity>> activityRefs;
	/**
	 * Created empty and handed out by getMainTabs; nothing in this class writes to it.
	 */
	private HashMap<String,String> mainTabs;
	/**
	 * Cap on how many entries, counted from the bottom of the stack, getPageStack walks.
	 */
	private final int maxTracked = 20;

	public ActivityWatcher() {
		activityNames = new CopyOnWriteArrayList<String>();
		activityRefs = new ArrayList<SoftReference<Activity>>();
		mainTabs = new HashMap<>();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Each step sits in its own try block, so a failure in one, such as the Usopp call, does
		// not skip recording the activity or setting its main tab.
		try {
			activityNames.add (activity.getClass().getSimpleName());
		} catch (Exception e) {
			e.printStackTrace ();
		}

		try {
			SoftReference<Activity> reference = new SoftReference<>(activity);
			activityRefs.add(reference);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Times the Usopp call and logs its cost in milliseconds along with the activity's
			// class name.
			long s = System.currentTimeMillis();
			Usopp.getInstance().fireActivity(activity.getClass().getName());
			long end = System.currentTimeMillis();
			Logger2.log(TAG,"Usopp fireActivityCreate Cost:"+(end-s)+" ms ==>"+activity.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace ();
		}

		// Every new FrameworkActivity starts on the default main tab, which getCurrentMainTab
		// later reports.
		if(activity != null && activity instanceof FrameworkActivity){
			((FrameworkActivity)activity).setMainTab(AppUtil.getDefaultMainTab());
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		try {
			long s = System.currentTimeMillis();
			Usopp.getInstance().fireActivityResumed(activity.getClass().getName());
			long end = System.currentTimeMillis();
			Logger2.log(TAG,"Usopp fireActivityResumed Cost:"+(end-s)+" ms ==>"+activity.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		try {
			Usopp.getInstance().fireActivityPaused(activity.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		try {
			Usopp.getInstance().fireActivityDestoryed(activity.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace ();
		}

		try {
			// Drops the name at the same position as this activity's reference, or else the newest
			// entry with this simple name.
			String name = activity.getClass().getSimpleName();
			// Scans from the top so the most recent instance wins. Identity is matched by
			// hashCode, entries whose activity was already collected are skipped, and the loop
			// stops on the first match.
			int pos = -1;
			for(int i = activityRefs.size() - 1; i >= 0 && pos < 0; i--){
				Activity a = activityRefs.get(i).get();
				if(a != null && a.hashCode() == activity.hashCode()){
					pos = i;
				}
			}
			// Falls back when the activity was not found, when the position is past the end of the
			// name list, or when the name there differs. For example, if an earlier name add
			// failed, positions shift and the name check catches it.
			if(pos < 0 || pos >= activityNames.size() || !name.equals(activityNames.get(pos))){
				pos = activityNames.lastIndexOf(name);
			}
			if(pos >= 0){
				activityNames.remove(pos);
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}

		// Runs after the name removal, because the name lookup above relies on the reference still
		// being at its position.
		try {
			for(SoftReference<Activity> obj : activityRefs){
				if(obj.get () != null && obj.get().hashCode() == activity.hashCode ()){
					// Removing inside the for-each is followed at once by a break, so the iterator
					// is never advanced over the changed list.
					activityRefs.remove (obj);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取指定索引的Activity名, index从0开始，0为栈顶
	 */
	public String getActivityNameAt(int index){
		String name = null;
		try {

			if(index < 0){
				return null;
			}

			if(activityNames.size() > 0 && activityNames.size() > index){
				// Converts a top-based index to a list position. With 3 names, index 0 reads
				// position 2 and index 2 reads position 0; index 3 or more leaves the result null.
				int arrIndex = activityNames.size()-index-1;
				name = activityNames.get(arrIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}


	// The stack's readers name the same lookups in several ways.
	public String getName(int index){ return getActivityNameAt(index); }
	public String getActivityName(int index){ return getActivityNameAt(index); }
	public String getClassName(int index){ return getActivityNameAt(index); }
	public List<SoftReference<Activity>> getActivityList(){ return activityRefs; }
	public Activity getCurrentActivity(){ return getTopActivity(); }
	public String getTopPageName(){ return getCurrentPageName(); }
	public String getPageName(){ return getCurrentPageName(); }

	public List<String> getActivityNames(){
		return activityNames;
	}

	public List<SoftReference<Activity>> getActivityRefs(){
		return activityRefs;
	}

	/**
	 * 获取顶部的Activity
	 */
	public Activity getTopActivity() throws NullPointerException{

		// Returns null for an empty stack, and also when the top reference has been cleared.
		if(activityRefs == null || activityRefs.size() == 0){
			return null;
		}

		int index = activityRefs.size();
		try {
			return activityRefs.get(index-1).get();
		} catch (Exception e) {
		}
		return null;
	}

	public Activity getActivityAt(int index) throws NullPointerException{
		Activity activity = null;
		if(activityRefs != null) {
			// index must be 0 or more. An index at or past the size gives a negative position and
			// a null result.
			int arrIndex = activityRefs.size() -1 - index;
			if(arrIndex >= 0){
				activity = activityRefs.get(arrIndex).get();
			}
		}
		return activity;
	}

	public HashMap<String,String> getMainTabs(){
		return mainTabs;
	}

	/***
	 * 这里提供出Activity堆栈的页面路径
	 * 如：
	 *   CR->A->B->C
	 */
	public String getPageStack(){

		String pageStack = "Launch";

		// The walk runs from the bottom, the oldest entry, upward.
		int size = activityRefs.size();
		if(size > 0) {

			StringBuffer strBuffer = new StringBuffer ();

			// 超过最大跟踪个数时，只取最早的记录
			if(size > maxTracked){
				size = maxTracked;
			}

			int discount = 0;
			SoftReference<Activity> soft;
			Activity activity;
			String pageName;
			boolean isLaunch;
			for(int i=0; i<size; i++){
				soft = activityRefs.get(i);
				if(soft != null && soft.get() != null){
					activity = soft.get();

					if(activity instanceof FrameworkActivity) {
						pageName = ((FrameworkActivity) activity).getPageName();
					}else{
						pageName = activity.getClass().getSimpleName();
					}

					// 从应用启动的Activity开始记录
					isLaunch = (activity != null) && TextUtils.equals(activity.getClass().getSimpleName(), AppUtil.getLaunchActivityName());
					// Entries before the launch activity are skipped; once it is seen, every later
					// live entry is appended. For example, live entries [Splash, Home, Detail],
					// with Splash as the launch activity and none of them a FrameworkActivity,
					// give "Splash->Home->Detail". If the launch activity is not among the first
					// 20 entries, the result is "Launch".
					if(discount !=0 || isLaunch){

						if(discount == 0){
							strBuffer.append (pageName);
						}else{
							strBuffer.append ("->").append(pageName);
						}
						discount++;
					}
				}
			}

			if(discount == 0){
				pageStack = "Launch";
			}else{
				pageStack = strBuffer.toString ();
			}
		}
		return pageStack;
	}

	/**
	 * 当前主maintab
	 */
	public String getCurrentMainTab(){
		// A FrameworkActivity on top reports its main tab; any other top, or an empty stack, gives
		// "".
		Activity activity = getTopActivity();
		if(activity != null && activity instanceof FrameworkActivity){
			return ((FrameworkActivity)activity).getMainTab();
		}
		return "";
	}

	public String getCurrentPageName(){
		String pageName = "";
		// The top is read from the watcher that ServiceLocator returns, not from this instance's
		// own lists.
		Activity activity = ServiceLocator.getInstance().getActivityWatcher().getTopActivity();
		if(activity != null) {
			String activityName = activity.getClass ().getSimpleName ();
			// 应用启动Activity
			boolean isLaunch = TextUtils.equals(activityName, AppUtil.getLaunchActivityName());
			// The launch activity is reported by AppUtil's launch page name, ahead of any page
			// name it declares itself.
			if(isLaunch){
				// 应用启动页面名
				pageName = AppUtil.getLaunchPageName();
			}else if(activity instanceof FrameworkActivity){
				pageName = ((FrameworkActivity)activity).getPageName();
			}else{
				pageName = activity.getClass().getSimpleName();
			}
		}
		return pageName;
	}
}
