/*
 * Settings screen for the two credentials kept in the "PWD" preferences file: the drawn pattern
 * under "password" and the typed protection password under "land_password". Setting the pattern is
 * handed to SetPasswordActivity. The protection password is entered in a dialog here, and the
 * clear button empties both keys. Button labels switch between "set" and "modify" wording
 * depending on whether the matching key is non-empty. LoginActivity reads the same keys.
 */
package seldenor.BuildApkLib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.acehk.aceapp162218.R;

public class PasswordActivity extends Activity implements View.OnClickListener {
	private EditText editText;
	private Button land_password, close_password;
	private String editcontent;
	/**
	 * Static, so it holds the button of the most recently created instance of this activity.
	 */
	public static Button set_password;
	private LocusPassWordView lpwv;
	private static final String ACTIVITY_TAG = "PSW";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		SharedPreferences settings = getSharedPreferences("PWD",
				MODE_PRIVATE);
		
		set_password = (Button) findViewById(R.id.set_password);
		// Labels are chosen once here from the stored values: for example, a non-empty "password"
		// shows the modify-pattern wording.
		if (!settings.getString("password", "").equals("")) {
			set_password.setText("修改手势密码");
		}

		land_password = (Button) findViewById(R.id.land_password);
		if (!settings.getString("land_password", "").equals("")) {
			land_password.setText("修改保护密码");
		}

		close_password = (Button) findViewById(R.id.close_password);
		// All three buttons share this activity's onClick, which switches on the view id.
		set_password.setOnClickListener(this);
		land_password.setOnClickListener(this);
		close_password.setOnClickListener(this);

	}	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_password:// 设置手势密码
			// The pattern is saved by SetPasswordActivity, not here.
			Intent set = new Intent(PasswordActivity.this,
					SetPasswordActivity.class);
			startActivity(set);
			break;

		case R.id.land_password:

			final Dialog dialog = new Dialog(PasswordActivity.this,
					R.style.dialog);
			dialog.setContentView(R.layout.land_pwd);
			dialog.setCanceledOnTouchOutside(true);

			editText = (EditText) dialog.findViewById(R.id.land_text);
			TextView yes = (TextView) dialog.findViewById(R.id.sure);
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editcontent = editText.getText().toString().trim();
					// Empty or all-space input is refused and the dialog stays open for another
					// try.
					if (!editcontent.equals("")) {
						SharedPreferences sp = getSharedPreferences(
								"PWD", MODE_PRIVATE);// 将密码写入xml文件
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("land_password", editcontent);
						// commit writes synchronously, so LoginActivity sees the new value on its
						// next read.
						ed.commit();
						land_password.setText("修改保护密码");
						Toast.makeText(PasswordActivity.this, "保存成功",
								Toast.LENGTH_LONG).show();
						dialog.dismiss();
					} else {
						Toast.makeText(PasswordActivity.this, "密码不能为空",
								Toast.LENGTH_LONG).show();
					}
				}

			});
			TextView no = (TextView) dialog.findViewById(R.id.cancel);
			no.setOnClickListener(new View.OnClickListener() { //取消

				public void onClick(View v) {
					dialog.dismiss();
				}

			});
			dialog.show();
			break;

		case R.id.close_password:
			// 删除密码
			SharedPreferences settings = getSharedPreferences(
					"PWD", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// Keys are set to empty strings rather than removed, matching how both activities
			// treat an empty value as unset; the "setpassword" flag is also written as false.
			editor.putString("password", "");
			editor.putBoolean("setpassword", false);
			editor.putString("land_password", "");

			editor.commit();

			// Both labels go back to the "set" wording because both keys are now empty.
			set_password.setText("设置手势密码");
			land_password.setText("设置保护密码");
			break;

		}
	}
}
