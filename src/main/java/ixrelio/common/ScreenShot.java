/*
 * Decodes escaped message text, captures screens, and saves images as JPEG files. decodeWML strips
 * characters outside the XML character ranges tested by isXMLCharacter and resolves entity and
 * numeric references. The startScreenShot variants build a Bitmap from a bundled background image
 * or from the window's drawing cache, optionally adding text. They then pass it to one of the
 * saveImgToFilePath overloads, which choose the storage location by Android version. Save and
 * capture failures are logged rather than thrown.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ixrelio.Gtv3;

public class ScreenShot {
	/**
	 * Prefix for the log lines of the two-argument save, e.g. "ScreenShot- ".
	 */
	private static final String ClassLogTitle = ScreenShot.class.getSimpleName() + "- ";

	/**
	 * Drops characters that are not valid in XML and decodes named entities, including the
	 * double-escaped "&amp;amp;" forms, plus numeric references. When stripBidiOverride is true it
	 * also drops U+202E and private-use code points. Null or empty input returns "".
	 */
	public static String decodeWML(String strIn, boolean stripBidiOverride) {
		if(strIn == null || strIn.isEmpty())
			return "";
		StringBuilder strOut = new StringBuilder(strIn.length());
		for (int loop = 0, size = strIn.length(); loop < size; loop++) {
			int code;
			char chr = strIn.charAt(loop);
			// codePointAt joins this char with the next one only if that one is a low surrogate.
			// Otherwise it returns chr itself, so code == chr marks a lone high surrogate, which
			// is dropped.
			if(Character.isHighSurrogate (chr)) {//如果是多位字元
				code = strIn.codePointAt(loop);
				if(code == chr  || !isXMLCharacter(code)) {
					continue;
				} else if(stripBidiOverride && ((code >= 983040 && code <=1048573) || (code >= 1048576 && code <=1114109))) {
					loop++;
					continue;
				}
				loop++;//注意:此地方一定要遞增1，否則會將此4個位元中最後一個字元再次加入詞法解析。
				strOut.appendCodePoint(code);
			}else {
				code = chr;
				if(!isXMLCharacter(code)) {//如果不是xml Character則丟棄該字元
					continue;
				} else if(stripBidiOverride && code >=57344 && code <=63743) {//丟棄code保留字,私有編碼
					continue;
				} else if(stripBidiOverride && code == 8238) {
					continue;//0x202e 對xml無效
				}
				if(code == '&') {// 對HTML轉義符號進行解析
					// The longer double-escaped forms must be tested before "&amp;", or
					// "&amp;amp;" would decode only to "&amp;". Each increment is the match length
					// minus one, because the for loop adds the last one: "&amp;amp;" is 9 chars,
					// so loop += 8.
					if(strIn.startsWith("&amp;amp;", loop))
					{
						strOut.append("&");  
						loop += 8; 
					}
					else if(strIn.startsWith("&amp;gt;", loop)){
						strOut.append(">"); 
						loop += 7;
					}
					else if(strIn.startsWith("&amp;lt;", loop)){
						strOut.append("<");  
						loop += 7; 
					}
					else if(strIn.startsWith("&amp;apos;", loop)){
						strOut.append("'");  
						loop += 9;
					}
					else if(strIn.startsWith("&amp;quot;", loop)){
						strOut.append("\"");  
						loop += 9;
					}
					else if(strIn.startsWith("&amp;nbsp;", loop)){
						strOut.append(" ");  
						loop += 9;
					}
					else if(strIn.startsWith("&amp;", loop)){
						strOut.append("&");  
						loop += 4;
					}
					else if(strIn.startsWith("&gt;", loop)){
						strOut.append(">");  
						loop += 3;
					}
					else if(strIn.startsWith("&lt;", loop)){
						strOut.append("<");  
						loop += 3;
					}
					else if(strIn.startsWith("&apos;", loop)){
						strOut.append("'");  
						loop += 5;
					}
					else if(strIn.startsWith("&quot;", loop)){
						strOut.append("\"");  
						loop += 5;
					}
					else if(strIn.startsWith("&nbsp;", loop)){
						strOut.append(" ");  
						loop += 5;
					}
					else if(strIn.startsWith("&#", loop)) {
						// qm holds the index of the ';' that ends the reference, or -1 if none is
						// found.
						int qm = -1; //滿足條件的;的index
						// Searches at most 8 chars after "&#" for ';'. For example, "&#x1F600;"
						// finds ';' at loop+8 and decodes to U+1F600.
						for(int k = loop+2, l = loop + 10; (k < l) && (k < size); ++k) {
							if(strIn.charAt(k) == ';') {
								qm = k;
								break;
							}
						}
						// At least one char must lie between "&#" and ';'. For "&#;", qm equals
						// loop+2, so only "&" is appended and "#;" is copied as ordinary text on
						// the next passes.
						if(qm > loop + 2) {
							String str = strIn.substring(loop + 2, qm);
							try {
								// Only a lowercase 'x' selects hex. "&#X41;" reaches parseInt in
								// base 10, throws, and the catch appends just "&".
								boolean hex = ('x' == str.charAt(0));
								code = hex ? Integer.parseInt(str.substring(1), 16) : Integer.parseInt(str, 10);
								if(!isXMLCharacter(code)) {//如果不是xml Character則丟棄該字元
									// loop is not advanced here, so the digits and ';' after "&"
									// are then copied literally.
									strOut.append("&");
									continue;
								}
								// With stripping on, a banned code point is dropped, but loop
								// still advances past the whole reference below.
								if(stripBidiOverride) {
									//0x202e 对xml无效，並丟棄code保留字
									if(code != 8238 && !(code >= 57344 && code <=63743)
											&& !((code >=983040 && code <= 1048573) || (code >= 1048576 && code <=1114109))) {
										strOut.appendCodePoint(code);
									}
								} else strOut.appendCodePoint(code);
								// Example "&#65;": str is "65", code 65 appends 'A', and loop +=
								// 4. The for loop's own ++ then steps past ';', consuming all 5
								// chars.
								loop += 2 + str.length();
								continue;
							} catch (Exception e) {
								strOut.append("&");
								continue;
							}
						}
						strOut.append("&");	
					}
					else {
						strOut.append("&");
					}
				} else strOut.append(chr);
			};
		}
		return strOut.toString();
	}
//	捕捉當前介面
	public void getScreenShot( Activity mActivity,	View scrView, boolean use_activity, String label, String fileName) {
		// With use_activity, the storage permission is requested (request code 900) on API 23+,
		// and the window capture starts in the same call. Otherwise the fixed background card is
		// drawn instead of the screen.
		if(use_activity) {//handling Permission problem
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
				int l = permission.length;
				for(int i=0; i<l; ++i) {
					if(mActivity.checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(mActivity , permission, 900);
					}
				}
			}
			startScreenShot(mActivity, label, fileName);
		} else {
			startScreenShot(scrView, label, fileName);	
		}		
	}
	
	public void startScreenShot(View scrView, String installName, String fileName) {
		try {
			GtLog.d("IxrelioSDK","start screenshot SDK version:"+Build.VERSION.SDK_INT);
			// The output bitmap has the background image's size and config, so the fixed text
			// positions (480,380) and (420,100) are pixel offsets within that image.
			InputStream ins = getClass().getResourceAsStream("/res/drawable/pscr_bg.png");//背景圖片
			Bitmap bitmap = BitmapFactory.decodeStream(ins);
			ins.close();
			Bitmap dstbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			Canvas canvas = new Canvas(dstbmp);
			Paint paint = new Paint();
			canvas.drawBitmap(bitmap, new Matrix(), paint);
			// The save() here pairs with restore() below, so translate(420,100) applies only while
			// the wrapped message is drawn.
			canvas.save();

			Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintText.setColor(Color.BLUE);
			paintText.setTextSize(25);
			canvas.drawText(installName, 480, 380, paintText);

			TextPaint textPaint = new TextPaint();
			textPaint.setColor(0xff444444);
			textPaint.setTextSize(25);
			
			// scrView is used only as the Context for the localized message. The message is passed
			// through decodeWML with stripping on before layout.
			String strMess = i18n.get(scrView.getContext(), TextId.client_capture);
			strMess = decodeWML(strMess, true);

			// Wraps the message to lines at most 350 px wide, with normal spacing.
			StaticLayout layout = new StaticLayout(strMess, textPaint, 350, Layout.Alignment.ALIGN_NORMAL, 1.0F,
					0.0F, false);
			canvas.translate(420, 100);
			layout.draw(canvas);

			canvas.restore();
			// isScreenshot is false, so this save shows no toast.
			saveImgToFilePath(dstbmp,fileName,false,"one key login account");

		} catch (Exception e) {
			Log.d("IxrelioSDK", e.getMessage());
		}
    }
	
    public void startScreenShot(Activity mActivity,String fileName) {
        // Captures the whole decor view at its measured size. Drawing cache is turned off and
        // destroyed after the bitmap is created from it.
        View decorview = mActivity.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        decorview.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(decorview.getDrawingCache(), 0, 0,
                decorview.getMeasuredWidth(), decorview.getMeasuredHeight());
        decorview.setDrawingCacheEnabled(false);
        decorview.destroyDrawingCache();
        saveImgToFilePath(bitmap,fileName);
    }
    
	//获取截取图片画布
	public void startScreenShot(Activity mActivity,String installName,String fileName) {
		try {
			GtLog.d("IxrelioSDK","start screenshot");

			View decorview = mActivity.getWindow().getDecorView();
			decorview.setDrawingCacheEnabled(true);
			decorview.buildDrawingCache();
			// Drawing cache of the window decor, built just above.
			Bitmap bitmap = decorview.getDrawingCache();//  获取当前Window区域的界面缓存

			Rect rect = new Rect();
			// rect first receives the visible frame, then is overwritten by getTextBounds below.
			mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// Crops from the top-left to the default display's width and height.
			int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
			int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
			decorview.destroyDrawingCache();

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);//画笔颜色
			paint.setTextSize(50);//画笔字体大小
			paint.getTextBounds(installName, 0, installName.length(), rect);//绘制文字时的边界 
			Bitmap.Config bitmapConfig = bitmap.getConfig();

			paint.setDither(true);// 获取跟清晰的图像采样
			paint.setFilterBitmap(true);// 过滤一些

			// getConfig can return null. ARGB_8888 is used then, because copy needs a config. The
			// copy is made mutable since a Canvas can only draw into a mutable bitmap.
			if (bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			bitmap = bitmap.copy(bitmapConfig, true);
			Canvas canvas = new Canvas(bitmap);
			// The label and the background image are both anchored 256 px in from the right and
			// bottom edges. The image is drawn after the text, so it covers any overlap.
			canvas.drawText(installName, width - 256, height - 256, paint);
			InputStream ins = getClass().getResourceAsStream("/res/drawable/pscr_bg.png");//背景圖片
			Bitmap bitmap_s = BitmapFactory.decodeStream(ins);
			ins.close();
			canvas.drawBitmap(bitmap_s, width-256, height-256, null);
			canvas.save();

			saveImgToFilePath(bitmap,fileName, true, "screenshot");
		} catch (Exception e) {
			Log.d("IxrelioSDK", e.getMessage());
		}

	}
    
    /**
     * Saves bitmap as imgName.jpg at quality 100. Below Android Q it writes under
     * DCIM/Camera/<game code> in external storage. From Q on it writes to the app's own Pictures
     * dir and also inserts a copy into the shared MediaStore images under Pictures/<game code>. A
     * toast shows the path only when isScreenshot is true.
     */
    public void saveImgToFilePath(Bitmap bitmap,String imgName,boolean isScreenshot, String sourceType) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera" + "/" + GtSetting.getGameCode()+"/";
				String s_path = path + imgName + ".jpg";
				GtLog.d("IxrelioSDK", "save path : " + s_path);

				FileOutputStream fos;

				try {
					File dir = new File(Environment.getExternalStorageDirectory().getPath()+ "/DCIM/Camera" + "/"+GtSetting.getGameCode());
					// Creates the game-code folder if missing before the FileOutputStream opens
					// inside it.
					if (!dir.isDirectory()) {
						dir.mkdirs();
					}

					File file = new File(Environment.getExternalStorageDirectory().getPath()+ "/DCIM/Camera" + "/"+GtSetting.getGameCode(), imgName + ".jpg");
					fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					if (isScreenshot) {
						Toast.makeText(Gtv3.getMainActivity().getApplicationContext(), "save path : " + s_path, Toast.LENGTH_LONG).show();
					}
					GtLog.d("IxrelioSDK", "save screenshot success!");
				} catch (Exception e) {
					// 寫檔失敗時改存入系統相簿
					MediaStore.Images.Media.insertImage(Gtv3.getMainActivity().getApplicationContext().getContentResolver(),
							bitmap, imgName, GtSetting.getGameCode() + ": " + sourceType);
				}
				// Sent after both the file write and the MediaStore fallback, always for s_path.
				Gtv3.getMainActivity().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + s_path)));
				GtLog.d("IxrelioSDK", "reflash!");
			}else {
				File[] externalStorageFiles;
				File primaryDir = null;
				String dir = Environment.DIRECTORY_PICTURES;
				// Index 0 is the primary external storage. If no directory is returned, the method
				// returns without saving or logging an error.
				externalStorageFiles = Gtv3.getMainActivity().getApplicationContext().getExternalFilesDirs(dir);
				if (externalStorageFiles != null && externalStorageFiles.length > 0) {
					GtLog.d("IxrelioSDK", externalStorageFiles[0].toString());
					primaryDir = externalStorageFiles[0];
				}
				if(primaryDir == null){
					return;
				}
				String path = primaryDir + "/" + imgName + ".jpg";

				GtLog.d("IxrelioSDK","primaryDir:" + primaryDir);
				GtLog.d("IxrelioSDK","path:" + path);
				FileOutputStream fos = new FileOutputStream(path); //輸出流
				GtLog.d("IxrelioSDK", "save path : " + path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				if (isScreenshot) {
					Toast.makeText(Gtv3.getMainActivity().getApplicationContext(), "save path : " + path, Toast.LENGTH_LONG).show();
				}
				GtLog.d("IxrelioSDK", "save img success!");

				GtLog.d("IxrelioSDK","relativeLocation:"+Environment.DIRECTORY_PICTURES);
				// A second copy goes through the ContentResolver into the shared images
				// collection. On Q and later the image is therefore written twice.
				ContentValues contentValues = new ContentValues();
				contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imgName+".jpg");
				contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + GtSetting.getGameCode());
				Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				ContentResolver resolver = Gtv3.getMainActivity().getApplicationContext().getContentResolver();
				Uri insertUri = resolver.insert(external, contentValues);
				GtLog.d("IxrelioSDK","insertUri:"+insertUri);

				OutputStream os = null;
				try {
					if (insertUri != null) {
						os = resolver.openOutputStream(insertUri);
					}
					if (os != null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
						GtLog.d("IxrelioSDK", "img to pictures success!");
					}
				} catch (IOException e) {
					GtLog.w("IxrelioSDK", "fail: " + e.getCause());
				} finally {
					try {
						if (os != null) {
							os.close();
						}
					} catch (IOException e) {
						GtLog.w("IxrelioSDK", "fail in close: " + e.getCause());
					}
				}

				// Scans the app-specific file path, not insertUri.
				MediaScannerConnection.scanFile(Gtv3.getMainActivity(), new String[]{path}, null, null);

				GtLog.d("IxrelioSDK", "reflash!");
			}
		} catch (Exception e) {
			Log.d("IxrelioSDK", e.getMessage());
		}
	}

	/**
	 * Writes only to the app's own external Pictures directory, with no MediaStore copy and no
	 * version check. It returns early if storage is not mounted or the directory is null.
	 */
	public void saveImgToFilePath(Bitmap bitmap, String imgName) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			GtLog.e("IxrelioSDK", ClassLogTitle + "save screenshot occur Error, ExternalStorage: " + Environment.getExternalStorageState());
			return;
		}

		try {
			File appRootDir = Gtv3.getMainActivity().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (appRootDir == null) {
				GtLog.d("IxrelioSDK", ClassLogTitle + "getExternalFilesDir is null");
				return;
			}
			String path = appRootDir + "/" + imgName + ".jpg";
			GtLog.d("IxrelioSDK", "App own dir: " + appRootDir);

			FileOutputStream fos = new FileOutputStream(path); // 輸出流
			GtLog.d("IxrelioSDK", "save path : " + path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

			// Unlike the four-argument overload, this always shows the save-path toast.
			Toast.makeText(Gtv3.getMainActivity(), "save path : " + path, Toast.LENGTH_LONG).show();
			GtLog.d("IxrelioSDK", ClassLogTitle + "save img success!");
		} catch (Exception e) {
			Log.d("IxrelioSDK", ClassLogTitle + e.getMessage());
		}
	}

	/**
	 * Accepts tab, LF, CR, 0x20–0xD7FF, 0xE000–0xFFFD and 0x10000–0x10FFFF, the XML 1.0 Char
	 * ranges. For example, 65534 returns false and 0x1F600 returns true.
	 */
	public static boolean isXMLCharacter(int oc)
	{
		if (oc == 10)
			return true;
		if (oc == 13)
			return true;
		if (oc == 9) {
			return true;
		}
		if (oc < 32) {
			return false;
		}
		if (oc <= 55295) {
			return true;
		}
		if (oc < 57344) {
			return false;
		}
		if (oc <= 65533) {
			return true;
		}
		if (oc < 65536) {
			return false;
		}

		return oc <= 1114111;//0x10FFFF
	}	
}
