/*
 * Lets the user pick an app for an action and MIME type from a dialog. show queries the activities
 * matching the intent, sorts them by label and keeps those whose package is in
 * ShareApp.getAllPackageNames() and whose class is not ignored. Their icons go into a three-column
 * grid. A tap puts the chosen component on the shared intent, closes the dialog and hands intent
 * and component to the listener, while back or an outside tap reports onCancel. runActivity
 * launches that intent with request code 1001.
 */
package ixrelio.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixrelio.gtlib.R;
import ixrelio.inf.SelectAppListener;

//====================================================================
public class AppChooser {
  //================================================================================ Attribute
  private Intent chooseIntent = null;
  /**
   * Replaced on each show and called from the grid and cancel handlers.
   */
  private SelectAppListener listener = null;
  private AppAdapter adapter = null;
  /**
   * Rebuilt on every show and set to null after a pick. dismiss does not fire the cancel listener,
   * so a pick reports only onSelect.
   */
  private Dialog dialog = null;
  private List<String> ignoreList = null;

  //================================================================================ Constructor
  public AppChooser(String action, String mimeType, List<String> ignoreClassList) {
    this.chooseIntent = new Intent(action);
    this.chooseIntent.setType(mimeType);
    this.ignoreList = ignoreClassList;
  }

  //============================================================================== Private Method
  private void createDialog(Context context) {
    this.dialog = new Dialog(context);
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    WindowManager.LayoutParams winParam = this.dialog.getWindow().getAttributes();
    winParam.gravity = Gravity.CENTER;
    this.dialog.getWindow().setAttributes(winParam);
    this.dialog.setCanceledOnTouchOutside(true);
    this.dialog.setContentView(R.layout.grid_view);
    this.dialog.setCancelable(true);
  }

  private List<ResolveInfo> filterApp(List<ResolveInfo> appList) {
    List<ResolveInfo> reList = new ArrayList<>();
    List<String> allPackageName = ShareApp.getAllPackageNames();
    for (ResolveInfo info : appList) {
      // A candidate must pass the package check and then the class ignore check.
      if (!allPackageName.contains(info.activityInfo.packageName))
        continue;

      if (!this.ignoreList.contains(info.activityInfo.name))
        reList.add(info);
    }

    return reList;
  }

  private List<ResolveInfo> getActiveApp(Context context) {
    PackageManager pm = context.getPackageManager();

    List<ResolveInfo> appList = pm.queryIntentActivities(this.chooseIntent, 0);
    // Sorting comes before filtering, and filterApp keeps input order, so the grid stays in
    // display-name order.
    Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pm));
    return filterApp(appList);
  }

  public void runActivity(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      StrictMode.setVmPolicy(builder.build());
    }

    // Without an earlier pick the intent has no component, so the system resolves it.
    activity.startActivityForResult(this.chooseIntent, 1001);
  }

  public void show(Activity activity, SelectAppListener selectAppListener) {
    this.listener = selectAppListener;
    // an app picked on an earlier show no longer narrows the query to itself
    this.chooseIntent.setComponent(null);
    createDialog(activity);
    List<ResolveInfo> appList = getActiveApp(activity);
    GridView gview = this.dialog.findViewById(R.id.chooseView);
    this.adapter = new AppAdapter(activity, appList);
    gview.setAdapter(this.adapter);
    gview.setNumColumns(3);
    gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter holds the sorted, filtered list, so the position maps straight to the tapped
        // app.
        ResolveInfo info = adapter.getItem(position);
        ActivityInfo activityInfo = info.activityInfo;
        ComponentName name = new ComponentName(activityInfo.packageName, activityInfo.name);
        chooseIntent.setComponent(name);
        dialog.dismiss();
        dialog = null;
        listener.onSelect(chooseIntent, name);
      }
    });

    this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        listener.onCancel();
      }
    });

    this.dialog.show();
  }

  //==================
  private class AppAdapter extends ArrayAdapter<ResolveInfo> {
    Activity activity;

    AppAdapter(Activity ctx, List<ResolveInfo> items) {
      super(ctx, R.layout.grid_item, items);
      this.activity = ctx;
    }

    //----------
    private void bindView(int position, View row) {
      PackageManager pm = this.activity.getPackageManager();
      ResolveInfo info = getItem(position);
      ImageView logo = row.findViewById(R.id.gridImage);
      logo.setImageDrawable(info.loadIcon(pm));
    }

    //----------
    private View newView(ViewGroup parent) {
      return this.activity.getLayoutInflater().inflate(R.layout.grid_item, parent, false);
    }

    /**
     * Reuses a recycled row when one is given. bindView sets only the icon from the app's
     * ResolveInfo.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View row = convertView;
      if (row == null)
        row = newView(parent);

      bindView(position, row);
      return row;
    }


  }
}
