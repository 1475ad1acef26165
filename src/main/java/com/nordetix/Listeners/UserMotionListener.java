/*
 * Callbacks the editing panels use to ask the collage screen for a photo, template, border,
 * corner, size, flip or mirror change, or panel action.
 */
package com.nordetix.Listeners;

import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.util.LocalPhoto.Photo;

public interface UserMotionListener {
	void onPhotoChange(Photo photo);
	void onTemplateChange(CollageViewDataSet collageViewDataSet);
	void onCornerChange(int cornerMaxRadius);
	void onSizeChange(int width, int height);
	void onScaleChange(int pieceMarginMaxSize);
	void onFlip();
	void onMirror();

	void onPieceClick();

	void onReadyPhotoReplace();
}
