/*
 * Keeps one static stack shared by the whole process. topActivity returns the last added Activity,
 * and finishAllActivity finishes each entry and then empties the stack.
 */
package org.kymjs.aframe.ui;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中Activity的栈, 用于取得栈顶Activity和退出应用
 */
public class KActivityManager {
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final KActivityManager instance = new KActivityManager();

	private KActivityManager() {
	}

	public static KActivityManager create() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 栈顶Activity, 栈空时为null
	 */
	public Activity topActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 结束栈中所有Activity
	 */
	public void finishAllActivity() {
		// Iterates oldest first; clearing after the loop avoids modifying the stack mid-iteration.
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
