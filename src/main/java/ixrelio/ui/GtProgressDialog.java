/*
 * Indeterminate, non-cancelable progress dialog whose title is looked up by i18n key. onCreate
 * replaces the standard look with the gt_progress_dialog layout, on a red window background with
 * white title text.
 */
package ixrelio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import ixrelio.common.i18n;
import ixrelio.gtlib.R;

public class GtProgressDialog extends ProgressDialog {

	private String title;
	/**
	 * Most recently created dialog; each create overwrites it, and it is null before the first
	 * create.
	 */
	private static GtProgressDialog dialog;

	private GtProgressDialog(Context context, String title) {
		super(context);
		this.title = title;
	}

	public static ProgressDialog create(Context context,String titleKey){
		String title =i18n.get(context, titleKey);
		dialog = new GtProgressDialog(context,title);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);


		return dialog;
	}
	
	public static GtProgressDialog getDialog() {
		return dialog;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.RED));
		setContentView(R.layout.gt_progress_dialog);

		TextView tv = findViewById(R.id.textView);
		tv.setTextColor(Color.WHITE);
		tv.setText(title);

	}

	@Override
	public void show() {
		super.show();
	}
}
