/*
 * Callback for choosing an app: the result Intent and chosen component, or a cancellation.
 */
package ixrelio.inf;

import android.content.ComponentName;
import android.content.Intent;

public interface SelectAppListener {
  public void onSelect(Intent resultIntent, ComponentName componentName);

  public void onCancel();
}
