/*
 * Callback that receives a bitmap together with its image URL string and an ImageView.
 */
package solsalia.com.cn.service.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	
	public void onDownloadSucc(Bitmap bitmap, String strImageUrl,
			ImageView imgView);
}
