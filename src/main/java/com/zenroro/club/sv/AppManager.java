/*
 * Keeps a static, weakly held stack of live activities, from the oldest at index 0 ("bottom") to
 * the newest at the end, plus a separately set current activity. AppState feeds it: pushActivity
 * on each resume first drops any entry of the same class or whose activity has been collected,
 * then appends, so each class appears at most once. finishReference on destroy drops the entries
 * of that class and finishes the activity. Callers use the stack to finish everything, finish the
 * entries below a given activity, find the activity before a given class, or check for
 * HomeActivity.
 */
package com.zenroro.club.sv;

import android.app.Activity;

import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.home.activity.HomeActivity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity管理类
 */
public abstract class AppManager {

    /**
     * Weak references let the system reclaim activities without this stack holding them, so any
     * entry may read null; each reader skips it or removes it.
     */
    private static Stack<WeakReference<Activity>> activityStack = new Stack<>(); // activity栈
    private static WeakReference<Activity> currentActivity;

    public static void setCurrentActivity(WeakReference<Activity> activity){
        currentActivity = activity;
    }
    public static Activity getCurrentActivity(){
        return currentActivity != null?currentActivity.get():null;
    }
    
    /**
     * Finishes entries from the bottom up until the bottom entry is the given activity, so that
     * activity and everything pushed after it stay; if it is absent, the loop runs until the stack
     * is empty.
     */
    public static void finishAbove(Activity activity) {
        WeakReference<Activity> reference;
        // Example: stack [A, B, C] with activity C: A is finished and removed, then B, and the
        // loop stops at C. Each pass shrinks the stack, because finishReference removes the bottom
        // entry's class.
        while ((reference = getBottomReference()) != null && reference.get() != activity) {
            if (reference.get() == null) {
                activityStack.remove(0);
            } else {
                finishReference(reference);
            }
        }
    }
    
    /**
     * Walks from oldest to newest and keeps the last live entry seen before the first entry whose
     * class name matches current's. Example: [A, B, C] with current C returns B; with current A it
     * returns null; with no match it returns the newest live activity.
     */
    public static Activity getPreviousActivity(Activity current) {
        
        for (WeakReference<Activity> reference : activityStack) {
            
        }
        
        WeakReference<Activity> last = null;
        
        for (WeakReference<Activity> ref : activityStack) {
            // 可能因为WeakReference而造成null
            if (ref == null || ref.get() == null) {
                continue;
            }
            // Classes are compared by their toString names, so any instance of the same class
            // counts as a match.
            if (ref.get().getClass().toString().equals(current.getClass().toString())) break;
            
            last = ref;
        }
        return last != null ? last.get() : null;
    }
    
    /**
     * Asks each live activity to finish, oldest first, skipping collected entries, then empties
     * the stack in one step.
     */
    public static void finishAll() {
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                Activity activity = activityStack.get(i).get();
                if (activity == null) {
                    continue;
                }
                activity.finish();
            }
        }
        activityStack.clear();
    }
    
    /**
     * Exceptions, such as ref holding a collected activity, are only logged, and ref is then not
     * added.
     */
    static void pushActivity(WeakReference<Activity> ref) {
        try {
            for( int i=activityStack.size()-1; i>=0; i-- ) {
                WeakReference<Activity> activityRef = activityStack.get(i);
                if( activityRef != null ) {
                    // The scan runs from the end so that removing index i does not shift the
                    // entries still to be checked.
                    if( activityRef.get() == null || activityStack.get(i).get().getClass().toString().equals(ref.get().getClass().toString())){
                        activityStack.remove(i);
                    }
                }
            }
            // The new entry becomes the top (last element).
            activityStack.add(ref);
        }catch (Exception e){
            AppLogger.getInstance().logError(e);
        }
    }
    
    /**
     * Does nothing when ref or its activity is null. Otherwise it removes every entry of the same
     * class and every collected entry, then finishes the activity; errors are logged rather than
     * thrown.
     */
    static void finishReference(WeakReference<Activity> ref) {
        try {
            if( ref != null ) {
                if( ref.get() != null ) {
                    if( ref.getClass().toString() != null ) {
                        for( int i=activityStack.size()-1; i>=0; i-- ) {
                            WeakReference<Activity> activityRef = activityStack.get(i);
                            if( activityRef != null ) {
                                if( activityRef.get() == null || activityStack.get(i).get().getClass().toString().equals(ref.get().getClass().toString())){
                                    activityStack.remove(i);
                                }
                            }
                        }
                        ref.get().finish();
                        
                    }
                }
            }
        }catch (Exception e){
            AppLogger.getInstance().logError(e);
        }
    }
    
    /**
     * The oldest entry in the stack, or null when the stack is empty.
     */
    public static WeakReference<Activity> getBottomReference() {
        if (activityStack.size() > 0) {
            return activityStack.firstElement();
        } else {
            return null;
        }
    }
    
    /**
     * True only when some live entry's class name equals HomeActivity's; null and collected
     * entries are skipped.
     */
    public static boolean hasHomeActivity(){
        if( activityStack.size() <= 0 ) {
            return false;
        }
        
        for( int i=0,size=activityStack.size(); i < size; i++ ) {
            if( activityStack.get(i) == null ) {
                continue;
            }
            Activity activity = activityStack.get(i).get();
            if( activity != null && activity.getClass() != null &&
                    activity.getClass().toString() != null &&
                    activity.getClass().toString().equals(HomeActivity.class.toString()) ){
                return true;
            }
        }
        return false;
    }
    
}
