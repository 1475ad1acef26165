/*
 * Reports that a photo path was selected or deselected.
 */
package com.nordetix.Listeners;

public interface PhotoSelectListener {
	void onPhotoSelected(String photoPath, boolean selected);
}
