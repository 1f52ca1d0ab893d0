/*
 * Plays a video from a path or URL inside a RelativeLayout, with an optional white top bar whose
 * button hands the same URL to the XsVideoFullScreen activity. The constructor builds the views,
 * wires prepared and error listeners that close the loading dialog, and then either starts inline
 * playback or launches full screen. Touching the view shows the bar, and lifting the finger hides
 * it again after 3 seconds through mDismissHandler.
 */
package xs.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.IOException;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

/**
 * XsVideoView.java
 * description: Video View To Play a  online video Or local Video
 */
public class XsVideoView extends RelativeLayout {
	Context context;
	VideoView vv;
	RelativeLayout rlTopBar;
	ImageButton imageButtonFullScreen;
	MediaController mc;
	String url;
	AlertDialog waitDlg;
	private AssetManager am;

	/**
	 * isShowControl decides whether the top bar exists; isFullScreen sends the URL to
	 * XsVideoFullScreen under the "videourl" key instead of starting inline playback; an empty
	 * videoUrl only shows a toast.
	 */
	public XsVideoView(Context ctx, String videoUrl, boolean isFullScreen,
			boolean isShowControl) {
		super(ctx);
		am = ctx.getResources().getAssets();
		this.context = ctx;
		this.url = videoUrl;
		if (isShowControl == true) {
			rlTopBar = new RelativeLayout(ctx);
			LayoutParams rlTopBarLP = new LayoutParams(
					LayoutParams.FILL_PARENT, Global.getResHeightRate(65));
			// Id 10 is the anchor for the video's BELOW rule, so the video is laid out under the
			// bar.
			rlTopBar.setId(10);
			rlTopBar.setBackgroundColor(Color.WHITE);

			imageButtonFullScreen = new ImageButton(ctx);
			imageButtonFullScreen.setId(2);

			try {
				imageButtonFullScreen.setBackgroundDrawable(Drawable
						.createFromStream(am.open("fc.png"), "fc.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			LayoutParams imageButtonFullScreenLP = new LayoutParams(
					Global.getResWidthRate(45), Global.getResHeightRate(44));
			imageButtonFullScreenLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageButtonFullScreenLP
					.addRule(RelativeLayout.CENTER_VERTICAL);
			imageButtonFullScreenLP.rightMargin = 1;

			rlTopBar.addView(imageButtonFullScreen, imageButtonFullScreenLP);
			imageButtonFullScreen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inline playback is paused so this view does not keep playing while the
					// full-screen activity opens the same URL.
					vv.pause();
					Intent intent = new Intent(XsVideoView.this.context,
							XsVideoFullScreen.class);
					Bundle bd = new Bundle();
					bd.putString("videourl", url);
					intent.putExtras(bd);
					context.startActivity(intent);
				}

			});
			addView(rlTopBar, rlTopBarLP);
			// The bar starts hidden, and only onTouchEvent makes it visible.
			rlTopBar.setVisibility(View.GONE);

		}
		vv = new VideoView(ctx);
		LayoutParams vvLP = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		vvLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (isShowControl == true) {
			vvLP.addRule(RelativeLayout.BELOW, 10);
		}

		addView(vv, vvLP);

		mc = new MediaController(context);
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// waitDlg is set only in the inline branch; nulling it after dismissing keeps a
				// later callback from dismissing it a second time.
				if (waitDlg != null) {
					waitDlg.dismiss();
					waitDlg = null;
				}
				mc.requestFocus();
				// A timeout of 0 keeps the controller shown until it is hidden explicitly.
				mc.show(0);
			}
		});
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (waitDlg != null) {
					waitDlg.dismiss();
					waitDlg = null;
				}
				// Returning false leaves VideoView's default error handling in place.
				return false;
			}
		});
		mc.setMediaPlayer(vv);
		mc.setAnchorView(vv);
		vv.setMediaController(mc);
		vv.requestFocus();
		if (videoUrl.length() > 0) {

			vv.setVideoPath(videoUrl);
			// In full-screen mode the path is set here but start is never called on this view.
			if (isFullScreen) {
				Intent intent = new Intent(context, XsVideoFullScreen.class);
				Bundle bd = new Bundle();
				bd.putString("videourl", videoUrl);
				intent.putExtras(bd);
				context.startActivity(intent);
			} else {
				waitDlg = Global.showWaitDlg(context,
						MultiLanguage.txt_LoadingVideo());
				vv.start();
			}

		} else {
			Toast.makeText(context, "Can't Play Video, Url Uncorrect!",
					Toast.LENGTH_LONG).show();
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/*
	 * 显示/隐藏rlTopBar控制条
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rlTopBar == null) { // no control bar to show or hide
			return true;
		}
		// Returning true below consumes ACTION_DOWN, which is what lets MOVE and UP reach this
		// view. UP first removes any pending hide message, so repeated taps restart the 3000 ms
		// timer instead of stacking several hides.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 显示控制条
			rlTopBar.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP: {
			// 去掉控制条
			mDismissHandler.removeMessages(0);
			mDismissHandler.sendEmptyMessageDelayed(0, 3000);
		}
			break;
		case MotionEvent.ACTION_MOVE:
			rlTopBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, and any
	 * message it receives hides the bar.
	 */
	private Handler mDismissHandler = new Handler() { // 处理控制条消失
		@Override
		public void handleMessage(Message msg) {
			rlTopBar.setVisibility(View.GONE);
		}
	};

	public VideoView getVideoView() {
		return vv;

	}

}
