/*
 * Full-screen, untitled loading dialog that shows an animated GIF chosen by the current language.
 * create builds a new instance that neither the back key nor outside touches can cancel. It keeps
 * that instance in a static field, so getDialog returns the latest one.
 */
package ixrelio.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import ixrelio.gtlib.R;
import ixrelio.wrapper.LocaleHelper;

public class GtProgressDialogSimple extends Dialog {

    private static GtProgressDialogSimple dialog;

    private GtProgressDialogSimple(Context context) {
        super(context, R.style.GTDialogFullScreen);
    }

    public static Dialog create(Context context) {
        dialog = new GtProgressDialogSimple(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public static GtProgressDialogSimple getDialog() {
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gt_progress_dialog_2);
        GIFView gif = findViewById(R.id.gifView);
        // zh-TW and zh-CN get their own GIF, while every other language, including other Chinese
        // variants, gets the English one; the language must not be null.
        String language = LocaleHelper.getLanguage();
        if (language.equals("zh-TW")){
            gif.setGIFResId(R.raw.loading_2024_tw);}
        else if (language.equals("zh-CN")){
            gif.setGIFResId(R.raw.loading_2024_cn);}
        else {
            gif.setGIFResId(R.raw.loading_2024_en);}
    }

    @Override
    public void show() {
        super.show();
    }
}
