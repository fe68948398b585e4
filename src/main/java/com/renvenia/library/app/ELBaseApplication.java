/*
 * At app start, after the base class's onCreate, turns off debug and HTTP logging, applies HTTP
 * timeout settings of 5 000, 60 000 and 60 000, and caps the image cache size at 400.
 */
package com.renvenia.library.app;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.http.lib.wrap.HttpLogginLevel;
import cc.vv.lkimagecomponent.LKImage;
import cc.vv.lklibrary.log.LogOperate;

public class ELBaseApplication extends LKBaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		LogOperate.setIsDebug(false); // 设置是否调试
		LKHttp.init().initLogLevel(HttpLogginLevel.Level.NONE);
		LKHttp.init().initTimeout(new Settings(5 * 1000L, 60 * 1000L, 60 * 1000L));
		LKImage.init(this).cacheMaxSize(400).over();
	}

}
