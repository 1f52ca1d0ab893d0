/*
 * Supplies the app's fixed interface captions through static methods and keeps one process-wide
 * language choice. Every txt_ method builds its result the same way: start from an empty string,
 * switch over a Language value, and return the caption of the matching case. Only cn and en cases
 * exist in any method. The static language field is the only shared state, and no instance is ever
 * needed.
 */
package seldenor.BuildApkLib;

public class MultiLanguage {
	/**
	 * Four languages are declared, but the caption methods give cases for cn and en alone.
	 */
	public enum Language {
		cn, en,hk,jp
	}

	/**
	 * Static, so one choice is shared by the whole process; it is null until setLanguage is first
	 * called, and getLanguage returns that null.
	 */
	private static Language language;

	/**
	 * Overwrites the shared choice with no check; null is stored as given and the last call wins.
	 */
	public static void setLanguage(Language l) {
		language = l;
	}

	public static Language getLanguage() {
		return language;
	}
	
	// All texts are given in Chinese; the language setting is not consulted.
	public static String txt_ServerPath() {
		// The empty string is the result for any switch value without a case, such as hk or jp.
		String str = "";
		switch(Language.cn) {
		case cn:
			// Ends in a full-width colon with no trailing space, so a caller's value appended
			// directly sits right after it.
			str = "服务器地址：";
			break;
		case en:
			str = "Server Path:";
			break;
		}
		return str;
	}


	/**
	 * LoginActivity writes the same "确定" literally into its alert buttons instead of calling this
	 * method, so changing this text does not change those buttons.
	 */
	public static String txt_OK() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "确定";
			break;
		case en:
			str = "OK";
			break;
		}
		return str;
	}
	public static String txt_Cancel() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "取消";
			break;
		case en:
			str = "Cancel";
			break;
		}
		return str;
	}
	
	public static String txt_LoadingList() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在获取列表...";
			break;
		case en:
			str = "Loading List...";
			break;
		}
		return str;
	}

	public static String txt_LoadingVideo() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在加载视频...";
			break;
		case en:
			str = "Loading Video...";
			break;
		}
		return str;
	}
	
	public static String txt_LoadingAudio() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在加载音频...";
			break;
		case en:
			str = "Loading Audio...";
			break;
		}
		return str;
	}
	
	public static String txt_InstallingApplication() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在安装应用...";
			break;
		case en:
			str = "Installing Application...";
			break;
		}
		return str;
	}
	
	public static String txt_InputSearchKeyWords() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "请输入查询关键字";
			break;
		case en:
			str = "Input search key words";
			break;
		}
		return str;
	}
	
	/**
	 * The platform name is already inside this caption, unlike the other Title captions, which end
	 * in a colon and expect a value after them.
	 */
	public static String txt_TitleSystemType() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "系统类型 : Android";
			break;
		case en:
			str = "System Type: Android";
			break;
		}
		return str;
	}
	
	/**
	 * The spaces between the characters are part of the returned string, so a caller that trims or
	 * compares it must keep them.
	 */
	public static String txt_TitleAuthor() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "创  建  人 :";
			break;
		case en:
			str = "Author:";
			break;
		}
		return str;
	}
	
	/**
	 * Differs from txt_AppVer in Chinese: this label has spaced characters and an ASCII colon,
	 * while txt_AppVer returns "版本：" with a full-width colon. Both give "Version:" in English.
	 */
	public static String txt_TitleVersion() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "版  本  号 :";
			break;
		case en:
			str = "Version:";
			break;
		}
		return str;
	}

	public static String txt_TitleDate() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "创建时间 :";
			break;
		case en:
			str = "Date:";
			break;
		}
		return str;
	}
	
	/**
	 * A question ending in a full-width question mark, suited as a confirmation prompt, whereas
	 * txt_CloseApplication is a short action label.
	 */
	public static String txt_ExitSystem() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "是否退出系统？";
			break;
		case en:
			str = "Close System?";
			break;
		}
		return str;
	}
	
	
	public static String txt_CloseApplication() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "退出应用";
			break;
		case en:
			str = "Close Application";
			break;
		}
		return str;
	}
	
	public static String txt_QuitFullScreen() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "退出全屏";
			break;
		case en:
			str = "Quit Full Screen";
			break;
		}
		return str;
	}
	
	/**
	 * The Chinese text does not mention RSS; it is a general "loading, please wait" message, and
	 * the English one is just "Loading...".
	 */
	public static String txt_LoadingRSS() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在加载请稍候...";
			break;
		case en:
			str = "Loading...";
			break;
		}
		return str;
	}
	
	/**
	 * Reports that fetched RSS content could not be decoded, while txt_GetRSSFail covers content
	 * that could not be fetched at all.
	 */
	public static String txt_DecodeRSSFail() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "解释RSS内容失败，RSS编码不正确！";
			break;
		case en:
			str = "Decode RSS Fail, RSS code uncorrect!";
			break;
		}
		return str;
	}
	
	public static String txt_GetRSSFail() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "获取RSS内容失败，请检查网络连接，或RSS服务器是否可用!";
			break;
		case en:
			str = "Get RSS Fail, please check network or RSS server invalid!";
			break;
		}
		return str;
	}
	
	public static String txt_BrowserPrior() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "后退";
			break;
		case en:
			str = "Prior";
			break;
		}
		return str;
	}
	
	public static String txt_BrowserForward() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "前进";
			break;
		case en:
			str = "Forward";
			break;
		}
		return str;
	}
	
	public static String txt_BrowserReload() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "刷新";
			break;
		case en:
			str = "Reload";
			break;
		}
		return str;
	}
	
	
	public static String txt_Back() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "返回";
			break;
		case en:
			str = "Back";
			break;
		}
		return str;
	}
	
	
	public static String txt_LoadingWeb() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在加载网页...";
			break;
		case en:
			str = "Loading web...";
			break;
		}
		return str;
	}
	
	
	public static String txt_AboutApplication() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "关于本应用...";
			break;
		case en:
			str = "About...";
			break;
		}
		return str;
	}
	
	/**
	 * The Chinese captions for app name, version and description all end in a full-width colon;
	 * the English ones end in an ASCII colon.
	 */
	public static String txt_AppName() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "应用名：";
			break;
		case en:
			str = "App Name:";
			break;
		}
		return str;
	}
	
	public static String txt_AppVer() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "版本：";
			break;
		case en:
			str = "Version:";
			break;
		}
		return str;
	}
	
	public static String txt_AppDesc() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "描述：";
			break;
		case en:
			str = "Description:";
			break;
		}
		return str;
	}
	
	
	public static String txt_UpdateApp() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "获取升级应用信息...";
			break;
		case en:
			str = "Get Update Info...";
			break;
		}
		return str;
	}
	
	public static String txt_CheckUpdateApp() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在检查应用版本...";
			break;
		case en:
			str = "Check App Version...";
			break;
		}
		return str;
	}
	
	public static String txt_SelectLeaveCity() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "选择出发城市";
			break;
		case en:
			str = "Select Leave City";
			break;
		}
		return str;
	}
	
	public static String txt_SelectDestCity() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "选择到达城市";
			break;
		case en:
			str = "Select Dest City";
			break;
		}
		return str;
	}
	
	
	public static String txt_FlyDate() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "航班日期";
			break;
		case en:
			str = "Fly Date";
			break;
		}
		return str;
	}
	
	public static String txt_SelectLeaveDate() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "选择出发日期";
			break;
		case en:
			str = "Select Leave Date";
			break;
		}
		return str;
	}
	
	public static String txt_LoadingAirLine() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在查询航班请等待...";
			break;
		case en:
			str = "Loading, Please Wait...";
			break;
		}
		return str;
	}
	
	/**
	 * txt_Title, txt_Content and txt_Author give bare field names without colons, unlike the Title
	 * captions above.
	 */
	public static String txt_Title() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "标题";
			break;
		case en:
			str = "Title";
			break;
		}
		return str;
	}
	
	public static String txt_Content() {
		String str = "";
		switch(Language.cn) {
		case cn:	
			str = "内容";
			break;
		case en:
			str = "Content";
			break;
		}
		return str;
	}
	
	public static String txt_Author() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "发布人";
			break;
		case en:
			str = "Author";
			break;
		}
		return str;
	}
	
	public static String txt_PublishDiscuss() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "发表评论";
			break;
		case en:
			str = "Publish Discuss";
			break;
		}
		return str;
	}
	
	public static String txt_PublishingDiscuss() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在发表评论请等待...";
			break;
		case en:
			str = "Publish Please wait...";
			break;
		}
		return str;
	}
	
	public static String txt_Publish() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "发表";
			break;
		case en:
			str = "Publish";
			break;
		}
		return str;
	}
	
	public static String txt_GetDiscuss() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在获取评论请等待...";
			break;
		case en:
			str = "Get Discuss, Please wait...";
			break;
		}
		return str;
	}
	public static String txt_GetWeather() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在获取天气预报信息请等待...";
			break;
		case en:
			str = "Get Weather Report, Please wait...";
			break;
		}
		return str;
	}

	/**
	 * Names three required fields; txt_ContentAuthorMustFill is the two-field version without the
	 * title.
	 */
	public static String txt_TitleContentAuthorMustFill() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "标题、内容和作者字段不能为空";
			break;
		case en:
			str = "Title Content and Author must be fill";
			break;
		}
		return str;
	}
	
	public static String txt_ReplyDiscuss() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "回复评论";
			break;
		case en:
			str = "Reply Discuss";
			break;
		}
		return str;
	}
	
	/**
	 * Bare verb; txt_ReplyCaption returns the same word followed by a colon, for use before reply
	 * text.
	 */
	public static String txt_Reply() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "回复";
			break;
		case en:
			str = "Reply";
			break;
		}
		return str;
	}
	
	public static String txt_ContentAuthorMustFill() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "内容和作者字段不能为空";
			break;
		case en:
			str = "Content and Author must be fill";
			break;
		}
		return str;
	}
	
	public static String txt_PublishingReply() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在回复评论请等候...";
			break;
		case en:
			str = "Publish Reply Please wait...";
			break;
		}
		return str;
	}
	
	public static String txt_GetReply() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在获取回复内容请等候...";
			break;
		case en:
			str = "Get Reply Please wait...";
			break;
		}
		return str;
	}
	
	public static String txt_ReplyCaption() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "回复:";
			break;
		case en:
			str = "Reply:";
			break;
		}
		return str;
	}
	
	public static String txt_ReplyList() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "回复列表";
			break;
		case en:
			str = "Reply List";
			break;
		}
		return str;
	}
	
	public static String txt_DiscussList() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "评论列表";
			break;
		case en:
			str = "Discuss List";
			break;
		}
		return str;
	}
	
	public static String txt_SourceDataError() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "数据源出错";
			break;
		case en:
			str = "Data Source Error";
			break;
		}
		return str;
	}
	
	/**
	 * The English text spells out "advertisement" in full.
	 */
	public static String txt_LoadingAD() {
		String str = "";
		switch(Language.cn) {
		case cn:
			str = "正在加载广告中...";
			break;
		case en:
			str = "Loading advertisement...";
			break;
		}
		return str;
	}
}
