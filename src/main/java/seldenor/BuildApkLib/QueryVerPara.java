/*
 * Carries the context, id and UpdateNotification for a version query as plain fields; the setters
 * only assign, with no check or copy.
 */
package seldenor.BuildApkLib;

import android.content.Context;

/**
 * 查询版本的参数
 */
public class QueryVerPara {
	private Context context;
	private String id;
	private UpdateNotification notice;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public UpdateNotification getNotice() {
		return notice;
	}

	public void setNotice(UpdateNotification notice) {
		this.notice = notice;
	}
}
