/*
 * Draws a square 3×3 pad and turns a drag into the ordered list of point indices it crossed, each
 * index once. onTouchEvent collects points through pointAt, and onDraw renders lines and per-point
 * bitmaps from the shared points, error and moving fields. Lifting the finger reports the indices
 * as digits. verifyPassword compares a gesture with the string kept under "password" in the "PWD"
 * preferences and sets the error state on a mismatch. clearPassword then empties the pad after
 * CLEAR_DELAY milliseconds, unless a new touch cancels it first.
 */
package seldenor.BuildApkLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.acehk.aceapp162218.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码面板: a 3×3 pad of points numbered 0 to 8 row by row. A drag joins the points it
 * crosses, each once, and lifting the finger hands them to the OnCompleteListener as one string,
 * such as "0125".
 */
public class LocusPassWordView extends View {

	public interface OnCompleteListener {
		public void onComplete(String mPassword);
	}

	/** How long a wrong gesture stays shown before clearPassword empties the pad. */
	private static final int CLEAR_DELAY = 500;

	private OnCompleteListener onCompleteListener;
	/**
	 * Indices in the order they were joined; the contains() check in onTouchEvent keeps each index
	 * unique.
	 */
	private List<Integer> points = new ArrayList<Integer>();
	/**
	 * Set by a failed verifyPassword. It switches the line colour and the bitmap of joined points
	 * until a clear or a new touch resets it.
	 */
	private boolean error = false;
	private boolean moving = false;
	/**
	 * Latest touch position, used for the trailing line from the last joined point while the
	 * finger is down.
	 */
	private float moveX, moveY;
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bmpOriginal, bmpClick, bmpError;

	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			points.clear();
			error = false;
			invalidate();
		}
	};

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bmpOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_original);
		bmpClick = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_click);
		bmpError = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_click_error);
		linePaint.setStrokeWidth(8);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		onCompleteListener = listener;
	}

	/**
	 * True when the gesture equals the stored "password"; otherwise the pad shows the error state.
	 */
	public boolean verifyPassword(String password) {
		String stored = getContext().getSharedPreferences("PWD", Context.MODE_PRIVATE).getString("password", "");
		// An empty stored value never matches, so with no saved gesture every input is rejected,
		// an empty one included.
		boolean right = stored.length() > 0 && stored.equals(password);
		if (!right) {
			error = true;
			invalidate();
		}
		return right;
	}

	/** Empties the pad, after a short delay so that a wrong gesture is seen. */
	public void clearPassword() {
		// Removing first makes repeated calls restart the delay rather than queue several clears.
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, CLEAR_DELAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the smaller side so the pad is square, because cell() and the centre math use the
		// width for both axes.
		int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	private float cell() {
		return getWidth() / 3f;
	}

	private float centerX(int point) {
		// Column is point % 3 and row is point / 3. Example: point 5 on a 300-pixel pad gives cell
		// 100 and centre (250, 150).
		return (point % 3 + 0.5f) * cell();
	}

	private float centerY(int point) {
		return (point / 3 + 0.5f) * cell();
	}

	/** The point within a third of a cell of (x, y), or -1. */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// Hit radius is a third of a cell, so a drag between points joins nothing. With cell
			// 100, a touch must fall within about 33 pixels of a centre.
			if (Math.hypot(x - centerX(i), y - centerY(i)) < cell() / 3) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels a pending clear so that it cannot wipe the gesture now being drawn.
			removeCallbacks(clearRunnable);
			points.clear();
			error = false;
			moving = true;
			// fall through: the point under the finger is joined at once
		case MotionEvent.ACTION_MOVE:
			int point = pointAt(moveX, moveY);
			if (point >= 0 && !points.contains(point)) {
				points.add(point);
			}
			break;
		case MotionEvent.ACTION_UP:
			moving = false;
			// A tap that hits no point reports nothing.
			if (points.size() > 0 && onCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				for (int p : points) {
					password.append(p);
				}
				onCompleteListener.onComplete(password.toString());
			}
			break;
		default:
			break;
		}
		// Redraws on every event so the trailing line follows the finger.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		linePaint.setColor(error ? 0xFFE53935 : 0xFF1E88E5);
		for (int i = 1; i < points.size(); i++) {
			canvas.drawLine(centerX(points.get(i - 1)), centerY(points.get(i - 1)),
					centerX(points.get(i)), centerY(points.get(i)), linePaint);
		}
		if (moving && points.size() > 0) {
			int last = points.get(points.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), moveX, moveY, linePaint);
		}
		// Each bitmap is scaled into a square of side 2r, two thirds of a cell.
		float r = cell() / 3;
		for (int i = 0; i < 9; i++) {
			// Unjoined points use the original bitmap; joined ones use the error bitmap while
			// error is set, otherwise the click bitmap.
			Bitmap bmp = !points.contains(i) ? bmpOriginal : error ? bmpError : bmpClick;
			canvas.drawBitmap(bmp, null,
					new RectF(centerX(i) - r, centerY(i) - r, centerX(i) + r, centerY(i) + r), null);
		}
	}
}
