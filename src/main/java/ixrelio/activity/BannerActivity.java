/*
 * Shows promotional banner images one at a time in a full-screen activity, then finishes and
 * continues login through Gtv3.loginPhase2. Static fields link asynchronous callbacks to the live
 * instance. setBannerInfo delivers the promote settings and starts the fetch if onCreate is
 * already waiting. setBannerContent builds a BannerList from JSON, downloads the images and then
 * calls showBanner. showBanner queues the enabled items, and showNext steps through them with 100
 * ms fades. The next, "don't show today" and closing paths all run through showNext until the
 * queue is empty.
 */
package ixrelio.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.ImageItemDownloader;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.inf.Executable;
import ixrelio.protocol.BannerItem;
import ixrelio.protocol.BannerList;
import ixrelio.protocol.PromoteInfoBanner;
import ixrelio.task.ApiTaskGetSDKBanner;
import ixrelio.ui.AnimatorUtils;

public class BannerActivity extends PreventDisposeActivity {
	private static BannerList banners;
	private static BannerActivity ins;
	private static PromoteInfoBanner bannerInfo;
	/**
	 * Set when onCreate runs before any info has arrived. setBannerInfo clears it once it has
	 * started the fetch.
	 */
	private static boolean waitInfo;

	public static void setBannerInfo(PromoteInfoBanner info) {
		bannerInfo = info;
		if (ins == null) {
			// With no instance yet, onCreate will read bannerInfo itself.
			return;
		}
		if (waitInfo) {
			ins.getBannerSetting();
			waitInfo = false;
		}
	}

	private Queue<BannerItem> bannerQueue;
	private static Activity ban;

	private BannerItem curBanner;

	@Override
	public void FinishDispose(){
		// Clearing ins stops the static setters from reaching a disposed instance.
		ins = null;
		super.FinishDispose();
	}

	private void fadeClose() {
		// finish runs only after the whole content view has faded out.
		fadeOut(findViewById(android.R.id.content), new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				finish();
			}
		});
	}

	private void fadeIn(){
		Animator fadeIn = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.banner_main_view), AnimatorUtils.alpha(0.0F, 1.0F));
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(100);
		List<Animator> list = new ArrayList<Animator>();
		list.add(fadeIn);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(list);
		animatorSet.start();
	}

	private void fadeNext() {
		fadeOut(findViewById(R.id.banner_main_view), new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The next image is swapped in only after the fade-out ends, so the change happens
				// while the view is invisible.
				showNext();
			}
		});
	}

	private void fadeOut(View v, AnimatorListenerAdapter adapter) {
		Animator fadeOut = ObjectAnimator.ofPropertyValuesHolder(v, AnimatorUtils.alpha(1.0F, 0.0F));
		fadeOut.setInterpolator(new DecelerateInterpolator());
		fadeOut.setDuration(100);
		fadeOut.addListener(adapter);
		List<Animator> list = new ArrayList<Animator>();
		list.add(fadeOut);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(list);
		animatorSet.start();
	}

	private void getBannerSetting() {
		ApiTaskGetSDKBanner apiTask = new ApiTaskGetSDKBanner();
		apiTask.executeOnExecutor(Gtv3.Cached_Thread_Pool, new String[0]);
	}

	public static void setBannerContent(JSONArray bannerJson){
		if(bannerJson == null){
			// A null array ends the activity at once.
			ins.finish();
			return;
		}
		banners = new BannerList(bannerJson);
		ImageItemDownloader downloader = new ImageItemDownloader();
		// The callback shows the same list that was handed to the downloader.
		downloader.start(ins, "gt_banner", banners, new Executable() {

			@Override
			public void execute() {
				ins.showBanner(banners);
			}
		});
	}

	private void showNext() {
		if(bannerQueue.isEmpty()){
			fadeClose();
			return;
		}else{
			curBanner = bannerQueue.remove();
			if(!curBanner.isEnable()){
				// Disabled items are skipped recursively. Once the queue drains, this reaches
				// fadeClose.
				showNext();
				return;
			}
		}
		Bitmap bm = BitmapFactory.decodeFile(curBanner.getLocalFilePath());
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		ImageView iv = findViewById(R.id.banner_main_image);
		iv.setImageDrawable(bd);
		fadeIn();
	}

	@Override
	public void finish() {
		// Every exit path comes here: an empty queue, disabled info, null JSON and the close fade.
		// The ignore list is saved so "don't show today" choices persist, then login resumes.
		super.finish();
		if (banners != null) {
			banners.saveIgnoreList();
		}

		ins = null;
		Gtv3.loginPhase2();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the check fails, this returns before ins is set, so the static callbacks never see
		// this instance.
		if(!checkStatus("BannerActivity")){
			return;
		}
		ins = this;
		ban = this;

		setContentView(R.layout.gt_banner);
		TextView tv = findViewById(R.id.not_show_today_text);
		tv.setText(i18n.get(this, TextId.not_show_today));
		if (bannerInfo == null) {
			waitInfo = true;
		} else {
			// Only the exact string "true" starts the fetch. Any other value finishes immediately.
			if (bannerInfo.enable.equals("true")) {
				getBannerSetting();
			} else {
				finish();
			}
		}
	}

	public void onDontShowToday(View v) {
		// Records the current banner's id in the ignore list before advancing.
		banners.setIgnoreBanner(curBanner.getBannerId());
		fadeNext();
	}

	public void onNext(View v) {
		fadeNext();
	}

	public void openURL(View v) {
		if(curBanner == null) return;
		String url = curBanner.getClickURL();
		if(url != null && !url.isEmpty()){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	}

	public void showBanner(BannerList blist) {
		// The queue holds a copy of the enabled items, and showNext still checks isEnable on each
		// one.
		bannerQueue = new LinkedList<BannerItem>(blist.getEnableBanners());
		if(bannerQueue.isEmpty()){
			finish();
			return;
		}
		findViewById(R.id.banner_progress_view).setVisibility(View.INVISIBLE);
		findViewById(R.id.banner_main_view).setVisibility(View.VISIBLE);
		// The orientation comes from the main activity, not from this one.
		int orientation = Gtv3.getMainActivity().getResources().getConfiguration().orientation;
		GtLog.i("IxrelioSDK", "MainActivity orientation:"+orientation);

		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			// Swap width and height and rotate the banner into landscape.
			int height = getResources().getDisplayMetrics().widthPixels;
			int width = getResources().getDisplayMetrics().heightPixels;
			View ban = findViewById(R.id.banner);
			ViewGroup.LayoutParams lp = ban.getLayoutParams();
			// On a 1080x1920 portrait screen, the banner is laid out 1920 wide and 1080 high, then
			// turned 90 degrees to fill the screen.
			lp.height = height;
			lp.width = width;
			ban.setLayoutParams(lp);
			ban.setRotation(90);
		}

		// Shows the first banner, and each later one follows through fadeNext.
		showNext();
	}
}
