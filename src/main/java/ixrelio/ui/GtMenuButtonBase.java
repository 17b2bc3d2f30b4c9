/*
 * Button that shows a menu item's icon above its display name and sends clicks to doClick, which
 * subclasses override. Icon and text are built only when the item has a local file path. Otherwise
 * the button has no icon, text or click listener.
 */
package ixrelio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import ixrelio.common.AndroidUtility;
import ixrelio.protocol.MenuItem;

public class GtMenuButtonBase extends Button {

    public GtMenuButtonBase(Context context, AttributeSet attrs, int defStyle,
                            MenuItem opt, int defaultIconSizeDP){
        super(context, attrs, defStyle);

		if (opt.getLocalFilePath() != null) {
			buildContent(defaultIconSizeDP, opt.getLocalFilePath(), opt.getDisplayName());
		}
    }

    private void buildContent(int defaultSize, String iconPath, String iconText) {
    	
    	Bitmap img = BitmapFactory.decodeFile(iconPath);
    	
        int sizePixel = defaultSize;
    	int height = getResources().getDisplayMetrics().heightPixels;
    	int width = getResources().getDisplayMetrics().widthPixels;
    	int densityDpi = getResources().getDisplayMetrics().densityDpi;
		float scale = getContext().getResources().getDisplayMetrics().density;
		
		// The screen-based sizing runs unless half the width or half the height equals densityDpi
		// exactly.
		if ((width/2 - densityDpi) != 0 && (height/2 - densityDpi)!=0) {
			int base = width > height ? height : width;
			Log.d("IxrelioSDK", "scale: " + scale);
			// base / 320 is integer division: a 1080-pixel short side gives factor 3, so a default
			// of 48 becomes 144 pixels, and a short side under 320 gives 0.
			sizePixel = (int) (defaultSize * (base / 320) + 0.5f);
			// Example: base 1080 gives a 45-pixel font, which at density 3 is passed to
			// setTextSize as 15 sp.
			int fontPixel = (int) ((base * 0.25) / 6);
			float fontDP = fontPixel / scale;
			this.setTextSize(fontDP);
		}else {
			// Converts dp to pixels, rounding to the nearest pixel.
			sizePixel = (int) (defaultSize * scale + 0.5f);
		}
    	
    	Bitmap dstimg = AndroidUtility.maxBitmap(img,sizePixel,sizePixel);
    	
    	this.setCompoundDrawablesWithIntrinsicBounds(
                null,
                new BitmapDrawable(getResources(), dstimg),
                null,
                null);
    	this.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    	this.setText(iconText);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick(v);
            }
        });
	}

    // overridden by subclasses
    protected void doClick(View v) {
    }


}
