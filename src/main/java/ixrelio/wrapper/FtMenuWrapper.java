/*
 * Builds and drives the floating promotion menu button from backend data. init stores the
 * promotion info and, when it is enabled, starts ApiTaskGetFtMenu. setMenuItems parses an item
 * JSON array into menuList and downloads its icons on a worker thread. Visibility requests go
 * through setMainBtnVisibility, which runs on the main activity's UI thread and either waits for
 * the download to finish (loadFinish/showOnFinish) or builds the FloatLogoMenu through buildMenu,
 * then shows or hides it. All state is static and shared: setMenuParams holds icon scale, X, Y and
 * alpha, isUserSetMenu decides whether buildMenu keeps user-set position values, and reInit or
 * flushMainBtn drop the menu so the next visibility call rebuilds it.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

import org.json.JSONArray;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.ImageItemDownloader;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.floatmenu.FloatItem;
import ixrelio.floatmenu.FloatLogoMenu;
import ixrelio.floatmenu.FloatMenuView;
import ixrelio.floatmenu.MenuSize;
import ixrelio.inf.Executable;
import ixrelio.protocol.MenuItem;
import ixrelio.protocol.MenuList;
import ixrelio.protocol.PromoteInfoFtMenu;
import ixrelio.task.ApiTaskGetFtMenu;
import ixrelio.ui.GtButtonOption;

public class FtMenuWrapper
{
    /**
     * Values matched against a MENU_BG item's op param in buildMenu to pick the tiled background
     * (0), the left end background (1) or the right end background (2).
     */
    public static final String MENU_BG_REPEAT = "0";
    public static final String MENU_BG_LEFT = "1";
    public static final String MENU_BG_RIGHT = "2";

    /**
     * Items handed to FloatLogoMenu, rebuilt on every buildMenu; the click listener indexes this
     * list by the clicked position, so entry 0 is always the blank placeholder.
     */
    private static ArrayList<FloatItem> itemList = new ArrayList<>();

    /**
     * Null until buildMenu succeeds and again after reInit or flushMainBtn; setMainBtnVisibility
     * treats null as a request to build first.
     */
    private static FloatLogoMenu mFloatMenu;

    /**
     * Scaled logo from the last adjustImage call; null when the logo file could not be decoded,
     * which makes buildMenu stop without a menu.
     */
    private static Bitmap mLogo;
    private static MenuList menuList;
    /**
     * Last requested visibility, read on the UI thread and by the download-completion callback.
     */
    private static boolean isVisible;
    private static PromoteInfoFtMenu menuInfo;
    /**
     * Last scale applied to the logo: setMenuParams[0] times the screen-size rate from getRate.
     */
    public static double Rate = 0;
    /**
     * Logo width after scaling; buildMenu also scales the tiled background to a square of this
     * size.
     */
    public static int logoSize;
    public static float backendSetLogoSize = 60.0f;
    public static float[] setMenuParams = {0, 0, 0, 0};//[0]:icon size rate, [1]:X, [2]:Y, [3]:alpha
    public static boolean resetMenu = false;// is Flush float menu
    public static boolean isUserSetMenu = false;// without using backend-setting
    /**
     * Set when the icon download in setMenuItems completes; until then visibility requests are
     * only remembered in showOnFinish.
     */
    private static boolean loadFinish = false;
    private static boolean showOnFinish = false;

    public static void init(PromoteInfoFtMenu menuData)
    {
        menuInfo = menuData;
        syncSetting();
    }

    /**
     * Parses the item array and downloads all icons off the UI thread. Nothing is built here: the
     * completion callback triggers a build only when a show was requested before loading finished
     * or a reInit is pending. Returns without change when the promotion is disabled.
     */
    public static void setMenuItems(JSONArray itemsToJson)
    {
        if(!enable())
            return;

        menuList = null;
        menuList = new MenuList(itemsToJson);
        final ImageItemDownloader imgLoader = new ImageItemDownloader();

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                imgLoader.start(Gtv3.getMainActivity(), "gt_menu_icon", menuList, new Executable()
                {

                    @Override
                    public void execute()
                    {
                        // setMainBtnVisibility posts its work to the UI thread, so whichever
                        // thread runs this callback, the menu is built there.
                        loadFinish = true;
                        // With showOnFinish false and no reset pending, nothing is built now; the
                        // next setMainBtnVisibility call builds the menu from the loaded icons.
                        if(showOnFinish || resetMenu)
                            setMainBtnVisibility(isVisible);
                    }
                });
            }
        }).start();
    }

    /**
     * Hides and discards the menu on the UI thread without touching loadFinish or resetMenu, so
     * the next setMainBtnVisibility rebuilds it from the icons already downloaded. Does nothing
     * when there is no main activity.
     */
    public static void flushMainBtn()
    {
        if(Gtv3.getMainActivity() != null)
        {
            Gtv3.getMainActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Log.i("IxrelioSDK", "Flush float menu");
                    if(FtMenuWrapper.mFloatMenu != null)
                        FtMenuWrapper.mFloatMenu.hide();
                    FtMenuWrapper.mFloatMenu = null;
                }
            });
        }
    }

    /**
     * Drops the current menu and fetches the settings again; resetMenu makes the next
     * icon-download completion rebuild the menu even if no show was pending. Without promotion
     * info only the flag is cleared.
     */
    public static void reInit()
    {
        if(menuInfo != null)
        {
            if(mFloatMenu != null)
                mFloatMenu.hide();
            mFloatMenu = null;
            resetMenu = true;
            syncSetting();
        }
        else
        {
            resetMenu = false;
        }
    }

    /**
     * Returns quietly when the promotion is disabled; otherwise runs ApiTaskGetFtMenu on the
     * shared cached thread pool.
     */
    private static void syncSetting()
    {
        if(!enable())
        {
            GtLog.i("IxrelioSDK", "FtMenuWrapper - syncSetting: PromoteInfo set false");
            return;
        }
        ApiTaskGetFtMenu loadTask = new ApiTaskGetFtMenu();
        loadTask.executeOnExecutor(Gtv3.Cached_Thread_Pool);
    }

    private static boolean enable()
    {
        // The comparison is case-sensitive: only the exact string "true" enables the menu, so
        // "TRUE" or an empty value disables it.
        return menuInfo.enable.equals("true");
    }

    public static void setMainBtnVisibility(boolean visible)
    {
        if(!enable())
        {
            GtLog.i("IxrelioSDK", "FtMenuWrapper - setMainBtnVisibility: PromoteInfo set false");
            return;
        }
        GtLog.i("IxrelioSDK", "set Menu visible:" + visible);
        // The wanted state is recorded before posting, so a deferred or rebuilt menu uses the
        // latest request.
        isVisible = visible;
        Gtv3.getMainActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // No menu yet: before the download ends, the request is parked in showOnFinish.
                // After it, buildMenu creates the menu and calls back into this method, which then
                // takes the show/hide branch. If buildMenu returns early, the menu stays null and
                // the call ends there.
                if(mFloatMenu == null)
                {
                    if(!loadFinish)
                    {
                        showOnFinish = isVisible;
                        return;
                    }

                    buildMenu(isVisible);
                    return;
                }
                if(isVisible)
                {
                    // Once the user confirms the close dialog, canOpenMenu is false and show
                    // requests are ignored; hiding still works.
                    if (GtSetting.getcanOpenMenu())
                    {
                        mFloatMenu.show();
                        // Reapplies X, Y and alpha from setMenuParams every time the menu is
                        // shown.
                        mFloatMenu.updateViewPosition(setMenuParams[1], setMenuParams[2], setMenuParams[3]);
                    }
                }
                else
                {
                    mFloatMenu.hide();
                }
            }
        });
    }

    /**
     * Builds itemList from menuList in list order and creates the FloatLogoMenu. A missing bitmap
     * (logo, any icon, or any of the three backgrounds) leaves mFloatMenu null and logs an error.
     */
    private static void buildMenu(boolean visible)
    {
        final Activity mAct = Gtv3.getMainActivity();
        Bitmap bg_repeat = null, bg_left = null, bg_right = null;
        int closeItemPos = -1;
        // Running id given to items. Each background and each added item advances it, so ids can
        // skip numbers, and the close item gets the value left after the loop.
        int i = 1;
        boolean logoFail = false, iconFail = false;
        itemList.clear();
        // Placeholder at index 0 with option 99 and no icon, so click positions from the menu map
        // straight onto itemList.
        itemList.add(
                new FloatItem(
                        "空白",
                        99,
                        0x99000000,
                        0x99000000,
                        null, "", ""
                ));// bg null item

        for(MenuItem it : menuList)
        {
            if(it.getOption() == GtButtonOption.MAIN_SETTING)
            {//logo
                // After setMainBtnPosition, the user's X, Y and alpha are kept and only the icon
                // scale is taken from the backend; clearing the flag makes the next build use
                // backend values again.
                if(isUserSetMenu)
                {//menu was set by the user
                    setMenuParams[0] = menuList.getSetting_opParam()[0];//only change icon size
                    isUserSetMenu = false;
                }
                else
                {//use backend settings
                    // Copies at most four backend values; alpha is then forced to fully opaque.
                    for(int j = 0; j < menuList.getSetting_opParam().length; j++)
                    {
                        if(j < setMenuParams.length)
                            setMenuParams[j] = menuList.getSetting_opParam()[j]; //setMenuParams[0]--> rate
                    }
                    setMenuParams[3] = 1.0f;
                }

                // A logo that never downloaded stops the loop at once; either the bitmap check or
                // the logoFail check after the loop then returns without a menu.
                if(it.getLocalFilePath() == null)
                {
                    logoFail = true;
                    break;
                }

                // Decodes and scales the logo into mLogo and sets logoSize; the logo is not added
                // to itemList.
                adjustImage(it.getLocalFilePath());
                continue;
            }

            // Items without a downloaded file are skipped silently, unlike a failed decode of a
            // regular icon below.
            if(it.getLocalFilePath() == null)
            {
                continue;
            }

            // Only the index is kept here, so the close item can be appended after all other
            // items.
            if(it.getOption() == GtButtonOption.HIDE_MENU)
            {
                // this item is added last, after the loop
                closeItemPos = menuList.indexOf(it);
                continue;
            }

            if(it.getOption() == GtButtonOption.MENU_BG)
            {
                //background image
                if((it.getOpParam()).equals(MENU_BG_REPEAT))
                {//draw bg_repeat
                    // getNetworkIcon scales to the screen-based icon size; a failed decode leaves
                    // this slot null, and the build fails after the loop.
                    bg_repeat = getNetworkIcon(it.getLocalFilePath());
                }
                else if((it.getOpParam()).equals(MENU_BG_RIGHT))
                {
                    //bg_end_right
                    bg_right = getNetworkIcon(it.getLocalFilePath());
                }
                else if((it.getOpParam()).equals(MENU_BG_LEFT))
                {
                    //bg_end_left
                    bg_left = getNetworkIcon(it.getLocalFilePath());
                }

                // An op param other than 0, 1 or 2 loads nothing but still advances i.
                i++;
                continue;
            }
            // A decode failure of any regular icon stops the loop and aborts the whole build.
            final Bitmap item_icon = getNetworkIcon(it.getLocalFilePath());
            if(item_icon == null)
            {
                iconFail = true;
                break;
            }

            itemList.add(new FloatItem(it.getDisplayName(), it.getOption(), 0x99000000, 0x99000000, item_icon, String.valueOf(i), it.getOpParam()));
            i++;
        }

        // All three background pieces are required, so a menu list lacking any MENU_BG variant
        // never produces a menu.
        if(iconFail || mLogo == null || bg_left == null || bg_right == null || bg_repeat == null)
        {
            GtLog.e("IxrelioSDK", "buildMenu: some bitmaps get null");
            return;
        }

        // the logo has no local file: no menu is built
        if(logoFail)
            return;

        // A menu without an option-1 item adds none.
        if(closeItemPos >= 0 && menuList.get(closeItemPos).getLocalFilePath() != null)
        {
            Bitmap closeIcon = getNetworkIcon(menuList.get(closeItemPos).getLocalFilePath());
            // Appended last with the id left in i, so it comes after all regular items.
            itemList.add(new FloatItem(menuList.get(closeItemPos).getDisplayName(), menuList.get(closeItemPos).getOption(), 0x99000000, 0x99000000, closeIcon, String.valueOf(i), menuList.get(closeItemPos).getOpParam()));
        }

        // The tiled background is scaled to a logoSize square, which adjustImage set earlier in
        // the loop; the end backgrounds are fitted with maxBitmap to MenuSize's end dimensions.
        final BitmapDrawable floatBackground = new BitmapDrawable(mAct.getResources(), Bitmap.createScaledBitmap(bg_repeat, logoSize, logoSize, true));
        bg_left = AndroidUtility.maxBitmap(bg_left, MenuSize.getEnd_bg_width(), MenuSize.getEnd_bg_height());
        bg_right = AndroidUtility.maxBitmap(bg_right, MenuSize.getEnd_bg_width(), MenuSize.getEnd_bg_height());

        // The first listener acts on the clicked item's option; the second only animates the
        // tapped view.
        mFloatMenu = new FloatLogoMenu
                .Builder()
                .withActivity(mAct)
                .logo(mLogo)
                .drawCircleMenuBg(true)
                .backMenuColor(0x99000000)
                .setBgDrawable(floatBackground)
                .setFloatItems(itemList)
                .defaultLocation(0)
                .drawRedPointNum(false)
                .setLeft_endbg(bg_left)
                .setRight_endbg(bg_right)
                .showWithListener(new FloatMenuView.OnMenuClickListener()
                {
                    @Override
                    public void dismiss()
                    {
                        GtLog.d("IxrelioSDK", "FtMenuWrapper - FloatMenuView.OnMenuClickListener - dismiss");
                    }

                    @Override
                    public void onItemClick(int position, String title)
                    {
                        GtLog.d("IxrelioSDK", "FtMenuWrapper - FloatMenuView.OnMenuClickListener - onItemClick: position=" + position + ", title=" + title);
                        // position indexes itemList, including the placeholder at 0, whose option
                        // 99 matches no case; MAIN_SETTING also does nothing.
                        switch (itemList.get(position).option)
                        {
                            case GtButtonOption.MAIN_SETTING:
                                break;
                            case GtButtonOption.HIDE_MENU:
                                // Asks for confirmation. OK hides the menu and clears canOpenMenu
                                // so later show requests are ignored; Cancel only closes the
                                // dialog.
                                new AlertDialog.Builder(Gtv3.getMainActivity())
                                        .setTitle(i18n.get(Gtv3.getMainActivity(), TextId.close_menu_title))
                                        .setMessage(i18n.get(Gtv3.getMainActivity(), TextId.close_menu_notify))
                                        .setPositiveButton(i18n.get(Gtv3.getMainActivity(), TextId.ok), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                mFloatMenu.hide();
                                                GtSetting.setcanOpenMenu(false);
                                            }
                                        })
                                        .setNegativeButton(i18n.get(Gtv3.getMainActivity(), TextId.cancel), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {

                                            }
                                        })
                                        .show();
                                break;
                            case GtButtonOption.OPEN_FB:
                                Gtv3.openFBCommunity(Gtv3.pressBackCallback);
                                break;
                            case GtButtonOption.OPEN_INNER_URL:
                                // The URL equal to the SDK info setting opens the user page with
                                // the stored listeners; any other URL opens in the in-SDK service
                                // view.
                                if (itemList.get(position).getWebURL().equals(GtSetting.get(Opt.URL_SDK_INFO)))
                                    Gtv3.OpenUserPage(Gtv3.logoutListener,Gtv3.linkListener,Gtv3.linkRewardListener);
                                else
                                    Gtv3.openInnerService(itemList.get(position).getWebURL());
                                break;
                            case GtButtonOption.OPEN_OUTER_URL:
                                // Hands the URL to whatever app handles ACTION_VIEW, such as a
                                // browser.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemList.get(position).getWebURL()));
                                mAct.startActivity(intent);
                                break;
                        }
                    }
                }, new FloatMenuView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view)
                    {
                        GtLog.d("IxrelioSDK", "FtMenuWrapper - FloatMenuView.OnItemClickListener - onItemClick");
                        // Slides the tapped view up from 20 pixels below its place over 200 ms.
                        TranslateAnimation transAnim = new TranslateAnimation(0, 0, 20f, 0);
                        transAnim.setDuration(200);
                        view.startAnimation(transAnim);
                    }
                });
        // Applies the requested state now that mFloatMenu exists.
        setMainBtnVisibility(visible);
    }


    /**
     * Decodes a downloaded file and scales it with maxBitmap to the square size from getPixel;
     * returns null when the file cannot be decoded.
     */
    private static Bitmap getNetworkIcon(String localFn)
    {
        Bitmap source = BitmapFactory.decodeFile(localFn);
        if(source == null)
        {
            GtLog.w("IxrelioSDK", "MenuWrapper getNetworkIcon: Bitmap source is null");
            return null;
        }

        final int pixel = getPixel();
        return AndroidUtility.maxBitmap(source, pixel, pixel);
    }

    private static int getPixel()
    {
        Activity mAct = Gtv3.getMainActivity();
        int screenHeight = mAct.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = mAct.getResources().getDisplayMetrics().widthPixels;
        int displayDN = mAct.getResources().getDisplayMetrics().densityDpi;
        float scale = mAct.getWindow().getContext().getResources().getDisplayMetrics().density;
        int pixel;

        // When neither half-width nor half-height equals densityDpi, the size is 60 per 320 pixels
        // of the shorter side, using integer division: 1080x1920 gives 1080/320 = 3, then 3*60+0.5
        // → 180. Otherwise it is 60 dp converted with density, e.g. 60*3.0+0.5 → 180.
        if(screenWidth / 2 - displayDN != 0 && screenHeight / 2 - displayDN != 0)
            pixel = (int)( ( (screenWidth > screenHeight ? screenHeight : screenWidth) / 320 ) * 60.0f + 0.5f);
        else
            pixel = (int) (60.0f * scale + 0.5f);

        return pixel;
    }

    /**
     * Scales the logo into mLogo, records its scaled width in logoSize and the factor in Rate; it
     * must run before buildMenu scales the tiled background.
     */
    private static void adjustImage(String localFn)
    {
        Activity mAct = Gtv3.getMainActivity();
        Bitmap bitmap = BitmapFactory.decodeFile(localFn);

        // decodeFile returns null for a file it cannot decode; buildMenu then builds no menu.
        if (bitmap == null) {
            mLogo = null;
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        GtLog.d("IxrelioSDK", "FtMenuWrapper - adjustImage: origin width=" + width + ", height=" + height);

        // logoSize starts as the original width and is scaled by the same Rate as the logo.
        logoSize = width;
        // Rate is the icon scale from setMenuParams[0] times getRate: scale 1.0 on a 1920-pixel
        // screen gives 0.65, so a 200x200 logo becomes 130x130 and logoSize 130.
        width = (int) Math.round(width * (Rate = setMenuParams[0] * getRate()));
        height = (int) Math.round(height * Rate);
        logoSize = (int) Math.round(logoSize * Rate);

        GtLog.d("IxrelioSDK", "FtMenuWrapper - adjustImage: adjust width=" + width + ", height=" + height);

        mLogo = AndroidUtility.maxBitmap(bitmap, width, height);
    }

    /**
     * Chooses a factor from the longer screen side: 1280 or more gives 0.65, 961 to 1279 gives
     * 0.45, anything smaller 0.20. For example, 1280x720 yields 0.65 and 960x540 yields 0.20.
     */
    private static float getRate()
    {
        float rate = 0.2f;
        DisplayMetrics mdp = Gtv3.getMainActivity().getResources().getDisplayMetrics();
        int compare = Math.max(mdp.heightPixels, mdp.widthPixels);
        //determine great size
        if(compare >= 1280)
        {
            rate = 0.65f;
        }
        else
        {
            if((compare > 960) && (compare < 1280))
                rate = 0.45f;
            else
                rate = 0.20f;
        }
        GtLog.i("IxrelioSDK", "FtMenuWrapper - Rate : " + rate);
        return rate;
    }


    /**
     * Stores the user's position and alpha and marks them user-set, so the next buildMenu keeps
     * them; windowX and windowY are only logged. The position takes effect at once through
     * setMainBtnVisibility when the menu exists and is shown.
     */
    public static void setMainBtnPosition(boolean visible, float x, float y, float alpha, int windowX, int windowY)
    {
        GtLog.i("FtMenuWrapper", "setMainBtnPosition->visible=" + visible + ", set Menu postion:X=" + x + ", Y=" + y + ", Alpha=" + alpha + ", screenWidth=" + windowX + ", screenHeight=" + windowY);

        setMenuParams[1] = x;
        setMenuParams[2] = y;
        setMenuParams[3] = alpha;
        isUserSetMenu = true;

        setMainBtnVisibility(visible);
    }

}
