/*
 * doInBackground hands off to loadPhoto, which requests the bitmap with the params map given at
 * construction and, if one comes back, writes it to photoPath. onPostExecute then wraps the result
 * in a BitmapDrawable and sets it as the avatar in MainActivity's naviDrawer.
 */
package edu.ixvitra.smartcard.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import edu.ixvitra.smartcard.util.BitmapHelper;

import java.util.HashMap;

/**
 * 从网络加载用户照片并保存到本地
 * 
 */
class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {
	
	final MainActivity activity;
	final HashMap params;
	final String photoPath;

	PhotoLoadTask(MainActivity activity, HashMap params, String photoPath) {
		this.activity = activity;
		this.params = params;
		this.photoPath = photoPath;
	}

	protected Bitmap doInBackground(Void[] params) {
		return loadPhoto(params);
	}

	protected Bitmap loadPhoto(Void... params) {
		// Uses the params field from the constructor, not the Void arguments, which shadow it by
		// name.
		Bitmap photoFromNet = BitmapHelper.loadFromNet("https://card-server.example:8070/Api/Card/GetMyPhoto", this.params);

		// A null bitmap means nothing was loaded, so no file is written and null is passed on to
		// onPostExecute.
		if (photoFromNet != null) {
			// 保存从网络加载的 Bitmap 对象
			BitmapHelper.saveToFile(photoPath, photoFromNet);
		}
		
		return photoFromNet;
	}

	@Override
	protected void onPostExecute(Bitmap photoFromNet) {
		super.onPostExecute(photoFromNet);
		showPhoto(photoFromNet);
	}

	protected void showPhoto(Bitmap photo) {
		BitmapDrawable photoDrawable = new BitmapDrawable(activity.context.getResources(), photo);
		activity.naviDrawer.setAvatar(photoDrawable);
	}
}
