/*
 * Maps share targets to their Android package names. Each value is the position of that target's
 * link in ShareParam's URL list. Lookups go by package name, case-insensitively.
 */
package ixrelio.common;

import java.util.ArrayList;
import java.util.List;

public enum ShareApp {
	FaceBooK(0, "com.facebook.katana"),
	Twitter(1,"com.twitter.android"),
	LINE(2,"jp.naver.line.android"),
	WeiBo(3,"com.sina.weibo"),
	SnapChat(4,"com.snapchat.android"),
	WeChat(5,"com.tencent.mm"),
	BeeTalk(6,"com.beetalk"),
	WhatsApp(7,"com.whatsapp"),
	Hangouts(8,"com.google.android.talk"),
	KakaoTalk(9,"com.kakao.talk"),
	FaceBookMessage(10,"com.facebook.orca");
	
	private final int value;
	private final String packageName;
	private ShareApp(int value, String packageName){
		this.value = value;
		this.packageName = packageName;
	}
	
	/**
	 * Linear scan comparing package names without case. Returns null when none match.
	 */
	public static ShareApp findApp(String packageName){
		for (ShareApp app : ShareApp.values()) {
			if(app.packageName.equalsIgnoreCase(packageName)){
				return app;
			}
		}
		return null;
	}
	
	// 快取列表，不用每次都重組
	private static List<String> allPackageNames = null;
	/**
	 * 取得定義的所有packageName列表
	 * @return 所有定義的packageName列表
	 */
	public static List<String> getAllPackageNames(){
		// Built on first call in declaration order and cached. Every later call returns the same
		// list instance, so a change made by one caller is seen by the next.
		if(allPackageNames == null){
			allPackageNames = new ArrayList<String>();
			for (ShareApp app : ShareApp.values()) {
				allPackageNames.add(app.packageName);
			}
		}
		return allPackageNames;
	}
	
	public String getPackageName() {
		return packageName;
	}
	public int getValue() {
		return value;
	}
	
}
