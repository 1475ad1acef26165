/*
 * Process-wide single list of activities, so that finishAll can close every one still registered.
 * Activities must add themselves and remove themselves when they are gone.
 */
package com.nordetix.bus;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
管理所有Activity
 */
public class ActivitySet {

    private static ActivitySet activitySet = new ActivitySet();

    private List<Activity> allActivitys = new ArrayList<>();

    private ActivitySet(){}

    public static ActivitySet getInstance(){
        return  activitySet;
    }

    public void addActivity(Activity activity){
        allActivitys.add(activity);
    }

    public void removeActivity(Activity activity){
        allActivitys.remove(activity);
    }

    /**
     * Calls finish on each registered activity in the order they were added, then empties the
     * list.
     */
    public void finishAll(){
        for(Activity activity : allActivitys){
            activity.finish();
        }
        allActivitys.clear();
    }
}
