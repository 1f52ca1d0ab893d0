/*
 * Lets the user draw a gesture and save it. onComplete keeps the latest gesture in password, and
 * each new drag replaces it. Save writes it, with a setpassword flag, to the "PWD" preferences
 * that LocusPassWordView.verifyPassword reads. Reset discards it.
 */
package seldenor.BuildApkLib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.acehk.aceapp162218.R;

/**
 * 设置手势密码: the drawn gesture is kept until Save stores it as "password" in "PWD".
 */
public class SetPasswordActivity extends Activity {
	private LocusPassWordView lpwv;
	private TextView setTv;
	/**
	 * Empty means nothing has been drawn yet; Save refuses while it stays empty.
	 */
	private String password = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword_activity);
		setTv = (TextView) findViewById(R.id.set_tv);
		setTv.setText("请绘制手势密码");
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				password = mPassword;
				setTv.setText("手势已记录,请点击保存");
			}
		});

		Button save = (Button) findViewById(R.id.btn_Save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (password.equals("")) {
					setTv.setText("请先绘制手势密码");
					return;
				}
				SharedPreferences.Editor ed = getSharedPreferences("PWD", MODE_PRIVATE).edit();
				ed.putString("password", password);
				ed.putBoolean("setpassword", true);
				// commit writes synchronously, so the values are stored before finish.
				ed.commit();
				// The static view is updated only when set, so its label shows that a gesture now
				// exists.
				if (PasswordActivity.set_password != null) {
					PasswordActivity.set_password.setText("修改手势密码");
				}
				finish();
			}
		});

		Button reset = (Button) findViewById(R.id.btn_Reset);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = "";
				// The pad empties only after clearPassword's delay, while the kept gesture is
				// dropped at once.
				lpwv.clearPassword();
				setTv.setText("请绘制手势密码");
			}
		});
	}
}
