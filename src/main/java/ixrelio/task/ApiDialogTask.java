/*
 * Wraps an ApiTask request in a progress dialog: it is shown in onPreExecute and dismissed before
 * super passes the response to onResponse. The titled constructor creates the dialog through
 * runOnUiThread, so it is only shown if it already exists when onPreExecute runs. The one-argument
 * constructor leaves dialog null, and then no dialog is shown.
 */
package ixrelio.task;

import android.app.Activity;
import android.app.Dialog;

import ixrelio.ui.GtProgressDialog;

abstract class ApiDialogTask extends ApiTask
{
  protected Activity activity;
  protected Dialog dialog;

  ApiDialogTask(final Activity activity, final String titleId)
  {
    super();
    this.activity = activity;
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        dialog = GtProgressDialog.create(activity, titleId);
      }
    });
  }

  ApiDialogTask(Activity activity)
  {
    this.activity = activity;
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
    if (this.dialog != null)
      this.dialog.show();
  }

  protected void onProgressUpdate(Integer[] progress) {

  }

  protected void onPostExecute(String message)
  {
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
    super.onPostExecute(message);
  }
}
