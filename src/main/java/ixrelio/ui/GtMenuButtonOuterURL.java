/*
 * Menu button that opens the menu item's operation-parameter URL outside the SDK with an
 * ACTION_VIEW intent, letting the system choose the app that handles it.
 */
package ixrelio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import ixrelio.common.AndroidUtility;
import ixrelio.protocol.MenuItem;

public class GtMenuButtonOuterURL extends GtMenuButtonBase {

    String webURL;

	public GtMenuButtonOuterURL(Context context, AttributeSet attrs, int defStyle,
			MenuItem opt, int defaultIconSizeDP){
		super(context, attrs, defStyle, opt, defaultIconSizeDP);
        webURL = opt.getOpParam();
	}

	@Override
    protected void doClick(View v){
        Activity activity = AndroidUtility.getActivity(v);
        // Clicks on a view with no hosting Activity are ignored.
        if (activity == null) return;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webURL)));
    }
}
