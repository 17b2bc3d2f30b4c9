/*
 * Parses a share request string "url|title|msg|img" into a title and three lists, each split again
 * on '*'. Getters pick one message or image at random. getURI returns the URL whose list position
 * equals a ShareApp's value, adding a scheme when the text has none.
 */
package ixrelio.common;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ShareParam {
	private String title;
	private List<String> msgList ;
	private List<String> imgList ;
	private List<String> urlList ;
	private Uri localImgUri;


	/**
	 * Example: "a.com*b.com|Hi|m1*m2|p.png" gives urlList [a.com, b.com], title "Hi", msgList [m1,
	 * m2] and imgList [p.png]. String.split drops trailing empty fields, so "u|t||" yields only 2
	 * fields.
	 */
	public ShareParam(String postParam){
		title = "";
		msgList = new ArrayList<String>();
		imgList = new ArrayList<String>();
		urlList = new ArrayList<String>();
		localImgUri = null;
		/* *|*|*|* */
		String separator = Pattern.quote("|");//正规表达式的转义字符
		String[] fields = postParam.split(separator);//定义字符分割
		// A short count is only logged. Missing fields leave their list empty and the title "".
		if(fields.length < 4)
		{
			GtLog.d("IxrelioSDK", "SHARE Post Parameter error count = " + fields.length);
		}
		for(int i=0; i< fields.length;++i)
		{
			String val = fields[i];
			switch(i)
			{
			case 1://title
				title = val;
				break;
			case 2://msg
				msgList.addAll(Arrays.asList(val.split(Pattern.quote("*"))));
				break;
			case 3://img_url
				imgList.addAll(Arrays.asList(val.split(Pattern.quote("*"))));
				break;
			case 0://url
				urlList.addAll(Arrays.asList(val.split(Pattern.quote("*"))));
				break;
			}
		}
	}
	
	/**
	 * Picks a uniform index in 0..size-1. The list must not be empty, or get throws
	 * IndexOutOfBoundsException.
	 */
	private String random(List<String> list) {
		int idx = (int) (Math.random() * list.size());
		return list.get(idx);	
	}

	public Uri getImageURI() {
		return Uri.parse(getImageURL());
	}
	
	public String getImageURL() {
		String url = random(imgList);
		if(!url.contains("http://") && !url.contains("https://")){
			url = "https://" + url;
		}
		return url;	
	}
	
	public Uri getLocalImgUri () {
		return localImgUri;
	}

	public String getMessage() {
		return random(msgList);	
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * @see #getURI(ShareApp)
	 */
	public Uri getURI(String packageName) {
		ShareApp app = ShareApp.findApp(packageName);
		if(app == null){
			return null;
		}
		return getURI(app);
	}

	public void setLocalImgUri(Uri uri) {
		localImgUri = uri;
	}
	
	/**
	 * The app's value indexes urlList. For example, a value of 2 needs at least 3 URLs. Returns
	 * null when the list is too short.
	 */
	public Uri getURI(ShareApp app) {
		int idx = app.getValue();
		if(idx >= urlList.size()){
			return null;
		}
		String url = urlList.get(idx);
		if(!url.contains("http://") && !url.contains("https://")){
			url = "http://" + url;
		}
		Uri uri = Uri.parse(url);
		return uri;	
	}
}
