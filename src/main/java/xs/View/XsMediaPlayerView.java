/*
 * Audio player widget built on one MediaPlayer, with play/pause, 5-second back and forward
 * buttons, elapsed and total time labels and a seek bar. playUrl or play set the data source and
 * prepare it, and onPrepared starts playback when autoPlay is on. A pause or stop asked for before
 * preparation ends cannot go to the player yet, so it is kept in needPause or needStop and applied
 * in onPrepared. A Timer fires every second on its own thread and posts to handleProgress, which
 * moves the seek bar and elapsed label, or pauses when the app is not in the foreground. Detaching
 * cancels the timer and releases the player.
 */
package xs.View;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

public class XsMediaPlayerView extends RelativeLayout implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private Context context;
	private TextView playtimeTextView;// 已播放时间
	private TextView duringtimeTextView;// 总时间
	private ImageButton imageButtonPlayPause;
	private SeekBar skbProgress;// 播放进度条
	/**
	 * Asset manager used to load every button image by file name.
	 */
	private AssetManager am;
	/**
	 * Decides whether onPrepared starts playback; playUrl sets it from its argument and play
	 * forces it true when it prepares again.
	 */
	private boolean autoPlay=true;

	/** 媒体播放器对象 */
	public MediaPlayer mediaPlayer;

	/** 计时器对象 */
	private Timer mTimer = new Timer();
	/**
	 * Last source given to playUrl; play prepares again from it when the player reports no
	 * duration.
	 */
	private String url = "";
	/**
	 * Set after an error dialog is decided, so later errors show no dialog until play, playUrl, a
	 * prepared pause or stop, or onPrepared clears it.
	 */
	private boolean hasError = false;
	/**
	 * Prepare mode chosen by the last playUrl, reused when play prepares again.
	 */
	private boolean _asyncPrepare = true;
	/**
	 * Slow-network message created with PLAYSLOWDELAY when preparation starts, and cancelled once
	 * preparation ends or on pause, stop or a play that does not prepare again.
	 */
	private DelayToastMsg playSlowMsg = null;
	final int PLAYSLOWDELAY = 10000;

	/**
	 * True only from onPrepared until the next reset; play, pause and stop touch the player only
	 * while it is set.
	 */
	private boolean isPrepared = false;

	/**
	 * Stop asked for before preparation ended; onPrepared then stops and resets instead of
	 * starting.
	 */
	private boolean needStop = false;

	/**
	 * Pause asked for before preparation ended; onPrepared then leaves the player unstarted.
	 */
	private boolean needPause = false;

	/**
	 * 将毫秒数格式化为 时:分:秒
	 */
	public static String formatLongToTimeStr(int l) {

		// Example: 3,725,000 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2 min, so the
		// result is "1:2:5"; fields are not zero-padded and anything under 1000 ms gives "0:0:0".
		int hour = 0;
		int minute = 0;
		int second = 0;
		second = l / 1000;

		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		return (String.valueOf(hour) + ":" + String.valueOf(minute) + ":" + String
				.valueOf(second));
	}

	/**
	 * Prepares again from url when nothing is loaded, otherwise resumes a prepared player.
	 */
	public void play() {
		hasError = false;
		// a pause or stop asked before an earlier preparation ended is over
		needPause = false;
		needStop = false;
		try {
			// Pause image is shown at once, even while preparation is still running.
			imageButtonPlayPause.setBackgroundDrawable(Drawable
					.createFromStream(am.open("music_pause.png"),
							"music_pause.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A duration of zero or less is taken to mean nothing is loaded; with an empty url the
		// else branch runs and starts only a prepared player.
		if (mediaPlayer.getDuration() <= 0 && url.length() > 0) {
			try {
				autoPlay=true;
				// reset() leaves an error state; setDataSource is allowed only in the idle state.
				mediaPlayer.reset();
				isPrepared = false;
				mediaPlayer.setDataSource(url);
				playSlowMsg = new DelayToastMsg(context, "网速比较慢，请耐心等待...",
						PLAYSLOWDELAY);

				if (_asyncPrepare)
					mediaPlayer.prepareAsync(); // prepare完资料后
				else
					mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Nothing new is being prepared, so a pending slow-network message is dropped.
			if (playSlowMsg != null)
				playSlowMsg.cancel();
			if (isPrepared)
				mediaPlayer.start();
		}
	}

	/**
	 * Replaces the source and prepares it; with autoplay off, onPrepared only fills in the total
	 * time and marks the player prepared.
	 */
	public void playUrl(String videoUrl, boolean asyncPrepare,boolean autoplay) {
		try {
			hasError = false;
			url = videoUrl;
			autoPlay=autoplay;
			needPause = false;
			needStop = false;
			// reset returns the player to idle, the only state in which setDataSource is allowed,
			// and clears any error state from the previous source.
			mediaPlayer.reset();
			isPrepared = false;
			mediaPlayer.setDataSource(videoUrl);
			_asyncPrepare = asyncPrepare;
			if (asyncPrepare)
				mediaPlayer.prepareAsync(); // prepare完资料后
			else
				mediaPlayer.prepare();
			// Slow-network message is created only when playback will start by itself.
			if (autoplay){
				playSlowMsg = new DelayToastMsg(context, "网速比较慢，请耐心等待...",
						PLAYSLOWDELAY);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A prepared player is paused in place; otherwise the request is stored for onPrepared.
	 */
	public void pause() {
		if (isPrepared) {
			hasError = false;
			try {
				imageButtonPlayPause.setBackgroundDrawable(Drawable
						.createFromStream(am.open("music_play.png"),
								"music_play.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// pause is only called while playing.
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
		} else {
			if (playSlowMsg != null)
				playSlowMsg.cancel();
			needPause = true;
		}
	}

	/**
	 * A prepared player is stopped and reset to idle; otherwise the request is stored for
	 * onPrepared.
	 */
	public void stop() {
		if (isPrepared) {
			hasError = false;
			if (mediaPlayer != null) {
				try {
					imageButtonPlayPause.setBackgroundDrawable(Drawable
							.createFromStream(am.open("music_play.png"),
									"music_play.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				// stop then reset leaves the player idle, so the next source can be set.
				mediaPlayer.stop();
				mediaPlayer.reset();
				isPrepared = false;
			}
		} else {
			if (playSlowMsg != null)
				playSlowMsg.cancel();
			needStop = true;
		}
	}

	/**
	 * Fills in the total time and marks the player prepared; with autoPlay it starts unless a
	 * pause or stop was asked for, and a pending stop stops and resets at once.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {// 底层prepare完资料后会执行
		hasError = false;
		duringtimeTextView.setText(formatLongToTimeStr(mediaPlayer
				.getDuration()));
		isPrepared = true;
		if (autoPlay) {
			if (playSlowMsg != null)
				playSlowMsg.cancel();
			if (!needPause && !needStop) {
				player.start();
				try {
					imageButtonPlayPause.setBackgroundDrawable(Drawable
							.createFromStream(am.open("music_pause.png"),
									"music_pause.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (needStop) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				isPrepared = false;
			}
		}
		Log.e("mediaPlayer", "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {// 影片/歌曲播放完成
		Log.e("mediaPlayer", "onCompletion");
	}

	/**
	 * bufferingProgress is a percentage, which matches the seek bar maximum of 100, so it is used
	 * as secondary progress directly.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		skbProgress.setSecondaryProgress(bufferingProgress); // 设置进度条的二级进度，更新二级进度
		if (mediaPlayer.getDuration() > 0) {
			int time = mediaPlayer.getDuration() + 1;
			// Example: position 50,000 ms, duration 200,000 ms gives 100 * 50000 / 200001 = 24 in
			// integer division; the value only goes to the log.
			int currentProgress = skbProgress.getMax()
					* mediaPlayer.getCurrentPosition() / time; // 已经播放的百分比
			Log.e(currentProgress + "% play", bufferingProgress + "% buffer"); // 打印日志
		}
	}

	/**
	 * Returns true when the error is handled here; returning false (code 0, or a repeat while
	 * hasError is set) lets MediaPlayer go on to call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (what != 0) {
			Log.e("MediaPlayer", "Play Error = " + what);
			if (!hasError) {
				// An error while a stop or pause is pending is swallowed without a dialog.
				if (!needStop && !needPause) {
					hasError = true;
					try {
						imageButtonPlayPause.setBackgroundDrawable(Drawable
								.createFromStream(am.open("music_play.png"),
										"music_play.png"));
					} catch (IOException e) {
						e.printStackTrace();
					}
					String ei = "";
					// Codes not listed leave ei empty, so hasError is still set but no dialog
					// appears.
					switch (what) {
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						ei = "无法连接到服务器或者服务器连接中断,无法播放!";
						break;
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						ei = "播放失败，请检查网络!";
						break;
					case -4:
						ei = "不支持的播放格式！";
						break;
					case -25:
						ei = "底磁盘空间！";
						break;
					case -21:
						ei = "没有播放许可！";
						break;
					case -20:
						ei = "没有权限访问数据源！";
						break;
					case -11:
						ei = "请求超时！";
						break;
					}

					if (ei.length() > 0) {
						// / 构造对话框
						AlertDialog.Builder infbuilder = new AlertDialog.Builder(
								context);
						infbuilder.setMessage(ei).setPositiveButton(
								MultiLanguage.txt_OK(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// User clicked OK button
									}
								});

						infbuilder.create();
						infbuilder.show();
					}
					return true;
				} else
					return true;
			}
		}
		return false;
	}

	/**
	 * Creates the player, registers this view for all four callbacks, starts the timer and builds
	 * the layout: control row id 1 holds play/pause id 2 centred, back id 3 to its left, forward
	 * id 4 to its right and the time labels in its corners, with the seek bar below row 1.
	 */
	public XsMediaPlayerView(Context context) {
		super(context);

		this.context = context;
		am = context.getResources().getAssets();

		try {
			/** 创建媒体播放器对象 */
			mediaPlayer = new MediaPlayer();
			/** 设置音频流类型 */
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			/** 为媒体播放器对象注册一个OnBufferingUpdateListener监听器 */
			mediaPlayer.setOnBufferingUpdateListener(this);
			/** 为媒体播放器对象注册一个OnPreparedListener监听器 */
			mediaPlayer.setOnPreparedListener(this);
			/** 为媒体播放器对象注册一个OnErrorListener监听器 */
			mediaPlayer.setOnErrorListener(this);
			/** 为媒体播放器对象注册一个OnCompletionListener监听器 */
			mediaPlayer.setOnCompletionListener(this);

		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		/** 计时器 */
		mTimer.schedule(mTimerTask, 0, 1000);

		// Alpha FF added to RGB 595959 gives opaque 0xFF595959.
		setBackgroundColor(0xFF000000 + Integer.parseInt("595959", 16));

		RelativeLayout rlControl = new RelativeLayout(context);
		rlControl.setId(1);
		imageButtonPlayPause = new ImageButton(context);
		imageButtonPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// pause() and play() set the button image again after this, so a playing player
				// ends up showing the play image and a stopped one the pause image.
				if (mediaPlayer.isPlaying()) {
					try {
						v.setBackgroundDrawable(Drawable.createFromStream(
								am.open("music_pause.png"), "music_pause.png"));
						pause();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						v.setBackgroundDrawable(Drawable.createFromStream(
								am.open("music_play.png"), "music_play.png"));
						play();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		imageButtonPlayPause.setId(2);
		try {
			imageButtonPlayPause.setBackgroundDrawable(Drawable
					.createFromStream(am.open("music_play.png"),
							"music_play.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams imageButtonPlayPauseLP = new RelativeLayout.LayoutParams(
				Global.getResWidthRate(99), Global.getResHeightRate(71));
		imageButtonPlayPauseLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlControl.addView(imageButtonPlayPause, imageButtonPlayPauseLP);

		ImageButton imageButtonBack = new ImageButton(context);
		imageButtonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back 5000 ms only when more than 5 s have played; nearer the start it does
				// nothing rather than going to 0.
				if (mediaPlayer.getCurrentPosition() > 5000) {
					// 5s
					mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 5000);
				}
			}
		});
		imageButtonBack.setId(3);
		try {
			imageButtonBack.setBackgroundDrawable(Drawable.createFromStream(
					am.open("music_back.png"), "music_back.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams imageButtonBackLP = new RelativeLayout.LayoutParams(
				Global.getResWidthRate(99), Global.getResHeightRate(71));
		imageButtonBackLP.addRule(RelativeLayout.LEFT_OF, 2);
		imageButtonBackLP.rightMargin = Global.getResWidthRate(5);
		rlControl.addView(imageButtonBack, imageButtonBackLP);

		ImageButton imageButtonForward = new ImageButton(context);
		imageButtonForward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves forward 5000 ms only when more than 5 s remain.
				if (mediaPlayer.getCurrentPosition() < mediaPlayer
						.getDuration() - 5000) {
					// 5s
					mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 5000);
				}
			}
		});
		imageButtonForward.setId(4);
		try {
			imageButtonForward.setBackgroundDrawable(Drawable.createFromStream(
					am.open("music_forward.png"), "music_forward.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		RelativeLayout.LayoutParams imageButtonForwardLP = new RelativeLayout.LayoutParams(
				Global.getResWidthRate(99), Global.getResHeightRate(71));
		imageButtonForwardLP.addRule(RelativeLayout.RIGHT_OF, 2);
		imageButtonForwardLP.leftMargin = Global.getResWidthRate(5);
		rlControl.addView(imageButtonForward, imageButtonForwardLP);

		// 已播放时间
		playtimeTextView = new TextView(context);
		playtimeTextView.setTextSize(12);
		playtimeTextView.setText("0:00:00");
		RelativeLayout.LayoutParams playtimeTextViewLP = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		playtimeTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		playtimeTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		playtimeTextViewLP.leftMargin = Global.getResWidthRate(3);
		rlControl.addView(playtimeTextView, playtimeTextViewLP);

		// 总时间
		duringtimeTextView = new TextView(context);
		duringtimeTextView.setTextSize(12);
		duringtimeTextView.setText("0:00:00");
		RelativeLayout.LayoutParams duringtimeTextViewLP = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		duringtimeTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		duringtimeTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		duringtimeTextViewLP.rightMargin = Global.getResWidthRate(3);
		rlControl.addView(duringtimeTextView, duringtimeTextViewLP);

		RelativeLayout.LayoutParams rlControlLP = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				Global.getResHeightRate(72));
		rlControlLP.topMargin = Global.getResHeightRate(10);
		addView(rlControl, rlControlLP);

		// 播放进度条
		skbProgress = new SeekBar(context);
		skbProgress.setMax(100);
		skbProgress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Target position in milliseconds, updated on every change and sought only
					// when the drag ends.
					int progress;

					// 触索条停止拖动时调用
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						mediaPlayer.seekTo(progress);
					}

					// 触索条开始拖动时调用
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					// 触索条进度发生改变的时候调用,第二个参数为当前进度
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Also runs when handleProgress calls setProgress; example: progress 30 of
						// max 100 with duration 200,000 ms gives 60,000 ms.
						this.progress = progress * mediaPlayer.getDuration()
								/ seekBar.getMax();
						// Same position as above worked out in float, shown while dragging.
						playtimeTextView
								.setText(formatLongToTimeStr((int) (Float
										.valueOf(progress)
										/ Float.valueOf(seekBar.getMax()) * Float
										.valueOf(mediaPlayer.getDuration()))));
					}
				});

		RelativeLayout.LayoutParams skbProgressLP = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		skbProgressLP.addRule(RelativeLayout.BELOW, 1);
		skbProgressLP.topMargin = Global.getResHeightRate(5);
		skbProgressLP.bottomMargin = Global.getResHeightRate(5);
		addView(skbProgress, skbProgressLP);

	}

	// 播放进度更新
	TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			if (!isAppOnForeground() && mediaPlayer != null) {// 后台运行,给发个消息停止播放
				Message msg = new Message();
				msg.what = 90;
				handleProgress.sendMessage(msg);
			} else if (mediaPlayer != null) {
				// Skips updates while the seek bar is pressed, so a drag is not overwritten.
				if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
					handleProgress.sendEmptyMessage(0);
				}
			}
		}
	};

	/**
	 * Created with no Looper argument, so messages are handled on the thread that built the view.
	 */
	Handler handleProgress = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 90 means the app left the foreground; any other message updates progress.
			if (msg.what == 90)
				pause();
			else {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();

				if (duration > 0) {
					// 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
					long pos = skbProgress.getMax() * position / duration;
					skbProgress.setProgress((int) pos);
					playtimeTextView
							.setText(formatLongToTimeStr(mediaPlayer
									.getCurrentPosition()));
				}
			}
		}
	};

	/**
	 * The page that shows this view is gone: the timer stops and the player is released.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer is cancelled and queued messages dropped before release, so no tick reaches a
		// released player.
		mTimer.cancel();
		handleProgress.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**
	 * True only if a running process named after this package has foreground importance; a null
	 * process list gives false, which makes the timer pause playback.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						android.content.Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}
		return isForeground;
	}

}
