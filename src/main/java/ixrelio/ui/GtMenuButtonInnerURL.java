/*
 * Menu button that, on click, runs a WebTaskCommonGt for the URL taken from the menu item's
 * operation parameter at construction.
 */
package ixrelio.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ixrelio.common.AndroidUtility;
import ixrelio.protocol.MenuItem;
import ixrelio.task.WebTaskCommonGt;

public class GtMenuButtonInnerURL extends GtMenuButtonBase {
    String webURL;

	public GtMenuButtonInnerURL(Context context, AttributeSet attrs, int defStyle,
			MenuItem opt, int defaultIconSizeDP){
		super(context, attrs, defStyle, opt, defaultIconSizeDP);
        webURL = opt.getOpParam();
	}

	@Override
    protected void doClick(View v){
        Activity activity = AndroidUtility.getActivity(v);
        // If the view is not hosted in an Activity, the click does nothing.
        if (activity == null) return;
        (new WebTaskCommonGt(activity, webURL)).execute();
    }
}
