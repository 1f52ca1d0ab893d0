/*
 * Holds editable static settings: the server base address, the application identifier and a
 * version string.
 */
package com.android.acehk.aceapp162218;

	/**
	 * 自定义配置信息
	 * 
	 * 
	 */
	public class DefaultConfig {
		/**
		 * 服务器地址
		 */
		public static String ServerPath = "http://www.buildserver.example/ace/";
		/**
		 * 应用唯一标识
		 */
		public static String AppGuid = "aceapp162218";

		public static String Ver = "1.01";
	}
