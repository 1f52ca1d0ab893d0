/*
 * Gates entry to the app behind a drawn pattern, with a typed protection password as a fallback. A
 * finished pattern is checked by the LocusPassWordView. A match opens AppPageActivity on the first
 * app page and closes this screen; a miss clears the drawing and adds to a counter. The "forget"
 * link opens a dialog whose text is compared with "land_password" in the "PWD" preferences, which
 * PasswordActivity writes. Wrong patterns and wrong text entries are counted separately, and each
 * shows a closing alert on its third failure.
 */
package seldenor.BuildApkLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.acehk.aceapp162218.R;

public class LoginActivity extends Activity{
	/**
	 * Pattern-drawing view; both the check of a finished pattern and its reset after a miss go
	 * through it.
	 */
	private LocusPassWordView lpwv;
	private TextView forgetPWD, tvLogin;
	private EditText editText;
	private String editcontent="";
	/**
	 * num counts wrong patterns and time counts wrong typed passwords; they never share a count
	 * and start at 0 for each new activity instance.
	 */
	private int num = 0,time = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏
		setContentView(R.layout.login_activity);
		tvLogin = (TextView) findViewById(R.id.login_tv);
		
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			
			@Override
			public void onComplete(String mPassword) {
				// Success path: the first entry of the app's page list is passed as "pagename"
				// with an empty "frompagename", the same bundle the text-password path builds.
				if (lpwv.verifyPassword(mPassword)) {
					Intent intent = new Intent(LoginActivity.this, AppPageActivity.class);
					Bundle bundle = new Bundle();
					String strPageName = Global.getApp().getAppPages().get(0).getPageName();
					bundle.putString("pagename", strPageName);
					bundle.putString("frompagename", "");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
					// finish removes the login screen from the back stack, so Back from the opened
					// page does not land here again.
					finish();
				}
				else{
					tvLogin.setText("密码错误,请重新绘制");
					// The drawing is cleared so the user can redraw at once without an extra
					// gesture.
					lpwv.clearPassword();
					num++;
					// The comparison is exact, so the alert appears only on the third miss. A
					// fourth miss makes num 4 and shows no alert.
					if(num==3){
						new AlertDialog.Builder(LoginActivity.this)
					.setTitle("错误")
					.setMessage("密码识别错误超过3次！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Confirming the alert closes the login screen without opening
									// any page.
									finish();
								}
							}).show();
				}
				}
			}
		});

		forgetPWD = (TextView) findViewById(R.id.forget);
		forgetPWD.setOnClickListener(new View.OnClickListener(){
			@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(LoginActivity.this,R.style.dialog);
					dialog.setContentView(R.layout.edit);
					dialog.setCanceledOnTouchOutside(true);
					
					// Kept in a field so the OK listener reads the EditText of the dialog opened
					// most recently.
					editText=(EditText)dialog.findViewById(R.id.edit_text);
					TextView yes=(TextView)dialog.findViewById(R.id.yes);
					yes.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// Trimmed input is compared, so surrounding spaces typed by the user
							// do not cause a mismatch.
							editcontent = editText.getText().toString().trim();
							
							// This is the same "PWD" file PasswordActivity writes. A key that was
							// never set and one cleared there both read as the empty string.
							SharedPreferences sp =getSharedPreferences("PWD", MODE_PRIVATE);
							String landPassword = sp.getString("land_password",
									"");
							// An empty stored value means no protection password exists, so any
							// typed text is rejected with the setup hint instead of being
							// compared.
							if(!landPassword.equals("")){
								if(editcontent.equals(landPassword)){
									Intent intent = new Intent(LoginActivity.this, AppPageActivity.class);
									Bundle bundle = new Bundle();
									String strPageName = Global.getApp().getAppPages().get(0).getPageName();
									bundle.putString("pagename", strPageName);
									bundle.putString("frompagename", "");
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
									finish();
								}else{
									// Same rule as num: the alert fires on exactly the third wrong
									// entry.
									time++;
									if(time==3){
										new AlertDialog.Builder(LoginActivity.this)
									.setTitle("错误")
									.setMessage("密码识别错误超过3次！")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											}).show();}
									// Shown on every miss, including the third, so that one shows
									// both the toast and the alert.
									Toast.makeText(LoginActivity.this, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(LoginActivity.this, "您还没有设置保护密码,请先设置", Toast.LENGTH_SHORT).show();
								
							}
							// Reached on every branch, so after a wrong or refused entry the user
							// must tap the forget link again to retry.
							dialog.dismiss();
							}
						
					});
					TextView no=(TextView)dialog.findViewById(R.id.no);
					no.setOnClickListener(new View.OnClickListener(){ //取消

						public void onClick(View v) {	
							// Cancelling closes the dialog without touching the time counter.
							dialog.dismiss();
						}
						
					});
					dialog.show();
				}
				
			});
	}
	@Override
	protected void onStart() {
		
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
