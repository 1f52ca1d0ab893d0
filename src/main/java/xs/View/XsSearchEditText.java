/*
 * A one-line text field whose hint, set when it is built, is the search prompt from MultiLanguage.
 */
package xs.View;

import android.content.Context;
import android.widget.EditText;

import seldenor.BuildApkLib.MultiLanguage;

/**
 * The keyword field of XsWebSearch.
 */
public class XsSearchEditText extends EditText {
	public XsSearchEditText(Context context) {
		super(context);
		setSingleLine(true);
		setHint(MultiLanguage.txt_InputSearchKeyWords());
	}
}
