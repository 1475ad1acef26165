/*
 * Sets up the image loader, then installs the crash handler, when the application starts.
 */
package com.nordetix;

import android.app.Application;

import com.nordetix.util.CrashHandler;

public class CollageApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		DataInitWork.initImageLoad(this);
		CrashHandler.getInstance().init(this);
	}
}
