/*
 * Shows one web page, passed in the "url" extra, above a bottom bar of four buttons built in code.
 * Prior and forward move through the WebView history, refresh reloads the page, and back closes
 * the activity. Sizes are scaled from a 480x800 reference using Global's screen dimensions. The
 * WebView sits above the bar through the bar's id 8, and links open inside the same view. A wait
 * dialog shown after the load starts is dismissed once the page reports 80% progress.
 */
package seldenor.BuildApkLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class WebBrowser extends Activity {
    /**
     * Created in onCreate; the button listeners dereference it when clicked.
     */
    WebView webview = null;
    Button buttonBack = null;
    Button buttonForward = null;
    Button buttonPrior = null;
    Button buttonRefresh = null;

    /**
     * Set at the end of onCreate and dismissed from onProgressChanged, possibly several times as
     * progress passes 80.
     */
    AlertDialog waitDlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or Android throws. It enables the window
        // progress bar that onProgressChanged drives.
        requestWindowFeature(Window.FEATURE_PROGRESS);

        RelativeLayout relativelayout = new RelativeLayout(this);
        relativelayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        relativelayout.setBackgroundColor(Color.WHITE);
        setContentView(relativelayout);

        RelativeLayout barRelativeLayout = new RelativeLayout(this);
        // Id 8 is the anchor for the WebView's ABOVE rule and the value passed to the buttons'
        // parent-alignment rules.
        barRelativeLayout.setId(8);
        barRelativeLayout.setBackgroundColor(Color.argb(255, 15, 47, 59));
        RelativeLayout.LayoutParams barparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, Global.getScreenHeight() * 60 / 800);
        barRelativeLayout.setLayoutParams(barparam);
        // This rule goes on the same params object that is passed again to addView, so it still
        // takes effect.
        barparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        buttonPrior = new Button(this);
        // The ids anchor the RIGHT_OF rules of the next buttons.
        buttonPrior.setId(9);
        RelativeLayout.LayoutParams bpriorparam = new RelativeLayout.LayoutParams(
                (Global.getScreenWidth() * 90) / 480, (Global.getScreenHeight() * 60) / 800);
        buttonPrior.setLayoutParams(bpriorparam);
        // For ALIGN_PARENT rules any non-zero value turns the rule on, so this pins the button to
        // the bar's left edge.
        bpriorparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 8);

        buttonPrior.setText(MultiLanguage.txt_BrowserPrior());
        buttonPrior.setBackgroundColor(Color.argb(255, 15, 47, 59));
        buttonPrior.setTextColor(Color.WHITE);
        buttonPrior.setTextSize(15.0f);
        barRelativeLayout.addView(buttonPrior);
        buttonPrior.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                webview.goBack();
            }

        });

        buttonForward = new Button(this);
        buttonForward.setId(10);
        RelativeLayout.LayoutParams bforwardparam = new RelativeLayout.LayoutParams(
                (Global.getScreenWidth() * 90) / 480, (Global.getScreenHeight() * 60) / 800);
        buttonForward.setLayoutParams(bforwardparam);
        bforwardparam.addRule(RelativeLayout.RIGHT_OF, buttonPrior.getId());
        // A left margin of 40/480 of the screen width before forward and refresh spreads the four
        // buttons evenly along the bar; a width of 720 gives 60 px.
        bforwardparam.setMargins((Global.getScreenWidth() * 40) / 480, 0, 0, 0);

        buttonForward.setText(MultiLanguage.txt_BrowserForward());
        buttonForward.setBackgroundColor(Color.argb(255, 15, 47, 59));
        buttonForward.setTextColor(Color.WHITE);
        buttonForward.setTextSize(15.0f);
        barRelativeLayout.addView(buttonForward);
        buttonForward.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                webview.goForward();
            }

        });

        buttonRefresh = new Button(this);
        RelativeLayout.LayoutParams brefreshparam = new RelativeLayout.LayoutParams(
                (Global.getScreenWidth() * 90) / 480, (Global.getScreenHeight() * 60) / 800);
        buttonRefresh.setLayoutParams(brefreshparam);
        brefreshparam.addRule(RelativeLayout.RIGHT_OF, buttonForward.getId());
        brefreshparam.setMargins((Global.getScreenWidth() * 40) / 480, 0, 0, 0);

        buttonRefresh.setText(MultiLanguage.txt_BrowserReload());
        buttonRefresh.setBackgroundColor(Color.argb(255, 15, 47, 59));
        buttonRefresh.setTextColor(Color.WHITE);
        buttonRefresh.setTextSize(15.0f);
        barRelativeLayout.addView(buttonRefresh);
        buttonRefresh.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                webview.reload();
            }

        });

        buttonBack = new Button(this);
        RelativeLayout.LayoutParams bbackparam = new RelativeLayout.LayoutParams(
                (Global.getScreenWidth() * 90) / 480, (Global.getScreenHeight() * 60) / 800);
        buttonBack.setLayoutParams(bbackparam);
        // Pins back to the bar's right edge, independent of the other three buttons.
        bbackparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 8);

        buttonBack.setText(MultiLanguage.txt_Back());
        buttonBack.setBackgroundColor(Color.argb(255, 15, 47, 59));
        buttonBack.setTextColor(Color.WHITE);
        buttonBack.setTextSize(15.0f);
        barRelativeLayout.addView(buttonBack);
        buttonBack.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                finish();
            }

        });

        relativelayout.addView(barRelativeLayout, barparam);

        webview = new WebView(this);
        RelativeLayout.LayoutParams wwparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        webview.setLayoutParams(wwparam);
        // Keeps the WebView above the bar so that it fills only the remaining height.
        wwparam.addRule(RelativeLayout.ABOVE, 8);
        WebSettings set = webview.getSettings();
        set.setAllowFileAccess(true);
        set.setBuiltInZoomControls(true);
        webview.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前的webview中跳转到新的url,加载新的网页
                view.loadUrl(url);
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            // WebView reports progress from 0 to 100, while the window feature expects 0 to 10000,
            // so 50 becomes 5000.
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different
                // scales. The progress meter
                // will automatically disappear when we reach 100%
                WebBrowser.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
                // Closes the dialog at 80%, so the page may still be finishing when it disappears.
                if (progress >= 80) {
                    waitDlg.dismiss();
                }
            }
        });
        relativelayout.addView(webview, wwparam);
        Bundle bunde = this.getIntent().getExtras();
        // The launching intent must carry extras with a "url" string; getExtras returns null when
        // there are none.
        String url = bunde.getString("url");
        // 加载一个网页
        webview.loadUrl(url);
        // Shown after the load has started; it is closed only by a later progress callback.
        waitDlg = Global.showWaitDlg(this, MultiLanguage.txt_LoadingWeb());
    }
}
