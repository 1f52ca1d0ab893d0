/*
 * Full-screen activity that plays the video named by the "videourl" intent extra in a VideoView
 * with a MediaController. A wait dialog covers loading and is dismissed when the video is prepared
 * or fails, and a failure also closes the activity. Touching the screen shows a top-right exit
 * button that hides 3 s after the finger lifts; that button and the single menu item both finish
 * the activity.
 */
package xs.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.IOException;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

public class XsVideoFullScreen extends Activity {
	VideoView vv;
	RelativeLayout main;
	ImageButton notFull;
	MediaController mc;
	private AssetManager am;
	AlertDialog waitDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		am = this.getResources().getAssets();

		main = new RelativeLayout(this);
		RelativeLayout.LayoutParams mainLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		main.setLayoutParams(mainLp);

		vv = new VideoView(this);
		RelativeLayout.LayoutParams vvLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		vvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		main.addView(vv, vvLp);

		notFull = new ImageButton(this);
		notFull.setId(3);

		try {
			notFull.setBackgroundDrawable(Drawable.createFromStream(
					am.open("nfs.png"), "nfs.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams imageButtonNfs = new RelativeLayout.LayoutParams(
				Global.getResWidthRate(45), Global.getResHeightRate(44));

		imageButtonNfs.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageButtonNfs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageButtonNfs.rightMargin = 1;

		main.addView(notFull, imageButtonNfs);

		notFull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hidden until the screen is touched.
		notFull.setVisibility(View.GONE);

		setContentView(main);

		mc = new MediaController(XsVideoFullScreen.this);

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				waitDlg.dismiss();
				mc.requestFocus();
				// A timeout of 0 keeps the controller shown until it is hidden.
				mc.show(0);
			}
		});
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// waitDlg is assigned later in onCreate, before playback can report anything.
				waitDlg.dismiss();
				finish();
				return false;
			}
		});
		// Requires extras carrying "videourl"; getExtras is not checked for null.
		vv.setVideoPath(getIntent().getExtras().getString("videourl"));
		mc.setMediaPlayer(vv);
		mc.setAnchorView(vv);
		vv.setMediaController(mc);
		vv.requestFocus();
		waitDlg = Global.showWaitDlg(this,
				MultiLanguage.txt_LoadingVideo());
		vv.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			menu.add(0, 0, 0, MultiLanguage.txt_Back()).setIcon(
					Drawable.createFromStream(am.open("info.png"), "info.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Item 0 is the only one added in onCreateOptionsMenu.
		case 0:
			finish();
			break;
		}
		return true;
	}

	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message hides the exit button.
			notFull.setVisibility(View.GONE);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			notFull.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_MOVE:
			notFull.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			// Dropping the pending hide restarts the 3000 ms delay, so each lift gives the button
			// a full 3 s; true consumes every touch.
			mDismissHandler.removeMessages(0);
			mDismissHandler.sendEmptyMessageDelayed(0, 3000);
			break;
		}
		return true;
	}
}
