/*
 * Shared settings: the save folder under the public Pictures directory, the recent-photo limit,
 * the default frame width and the privacy page address.
 */
package com.nordetix;

import android.os.Environment;

public class Constants {
	public static final String SAVE_FOLDER_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/PhotoFrames";
	public static final int MAX_RECENT_NUM = 32;
	public static final int DEFAULT_FRAME_WIDTH = 5;
	public static final String PRIVACY_WEB_URL = "http://privacy.collage-maker.example/privacy.html";
}
