/*
 * Menu button whose click calls Gtv3.openFBCommunity with Gtv3's pressBackCallback as it stands at
 * click time, not at construction.
 */
package ixrelio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ixrelio.Gtv3;
import ixrelio.protocol.MenuItem;

public class GtMenuButtonFB extends GtMenuButtonBase{
	public GtMenuButtonFB(Context context, AttributeSet attrs, int defStyle,
			MenuItem opt, int defaultIconSizeDP){
		super(context, attrs, defStyle, opt, defaultIconSizeDP);
	}

	@Override
	protected void doClick(View v) {
		Gtv3.openFBCommunity(Gtv3.pressBackCallback);
	}
}
