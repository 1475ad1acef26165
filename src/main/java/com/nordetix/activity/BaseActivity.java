package com.nordetix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.nordetix.bus.ActivitySet;

/**
 * Base of every screen; keeps ActivitySet in step with the activities alive.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added on every create and removed on every destroy, so the set holds just the activities
        // in between.
        ActivitySet.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivitySet.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
