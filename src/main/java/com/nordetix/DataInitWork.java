/*
 * Prepares app-wide services in order: the file helper and save folder, the image loader, stored
 * preferences, the local photo index, then template data. initImageLoad is also called by itself
 * from CollageApplication.onCreate, so it can run twice. Its isInited check means only the first
 * call configures the loader.
 */
package com.nordetix;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordetix.bus.SharePreDataManager;
import com.nordetix.bus.TemplateDataManager;
import com.nordetix.photoframes.R;
import com.nordetix.util.FileUtil;
import com.nordetix.util.LocalPhoto.LocalPhotoManager;

public class DataInitWork {
	public static void init(Context context) {
		FileUtil.init(context);
		FileUtil.createFolder(Constants.SAVE_FOLDER_PATH);
		initImageLoad(context);

		SharePreDataManager.getInstance().init(context);

		LocalPhotoManager.getInstance(context).init();

		TemplateDataManager.getInstance().initData(context);
	}

	public static void initImageLoad(Context context){
		// The guard makes repeated calls harmless; later calls keep the first configuration.
		if (!ImageLoader.getInstance().isInited()) {

			// Loading, empty URI and failure all show the same placeholder. RGB_565 decodes at 2
			// bytes per pixel, and EXIF orientation is honoured.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.new_collage_load_default)
					.showImageForEmptyUri(R.mipmap.new_collage_load_default)
					.showImageOnFail(R.mipmap.new_collage_load_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();
			// Memory-cached bitmaps are capped at 640x640. The disk cache is limited to 3000 files
			// or 200 * 1024 * 1024 = 209,715,200 bytes, with files named by hash code. Loading
			// uses 3 threads.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					context).memoryCacheExtraOptions(640, 640)
					.diskCacheFileCount(3000)
					.diskCacheSize(200 * 1024 * 1024)
					.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.threadPoolSize(3)
					.threadPriority(4)
					.defaultDisplayImageOptions(options).build();

			ImageLoader.getInstance().init(configuration);
		}
	}
}
