/*
 * Lets only one ping task run at a time, using static state, and logs its results to analytics as
 * a JSON object of site to rounded milliseconds. InsExecute refuses to start while isExecute is
 * set, and InsAbort asks the running task to cancel. Both ending paths, onPostExecute and
 * onCancelled, clear ins and isExecute, so the next InsExecute can start.
 */
package ixrelio.task;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtLog;

public class PingTaskAnalytics extends PingTask
{
	private static String ClassLogTitle = PingTaskAnalytics.class.getSimpleName() + "- ";

	PingTaskAnalytics(Activity activity, @NonNull List<String> sites, int timeout_ms, int pingCount)
	{
		super(activity, sites, timeout_ms, pingCount);
	}

	private static PingTask ins = null;
	private static boolean isExecute = false;

	public static void InsAbort()
	{
		if (!isExecute && ins == null)
		{
			GtLog.i("IxrelioSDK", ClassLogTitle + "InsAbort: Task is no running");
			return;
		}

		GtLog.i("IxrelioSDK", ClassLogTitle + "InsAbort");
		// cancel(false) does not interrupt the worker; the loop stops before the next site, and
		// onCancelled then runs in place of onPostExecute.
		ins.cancel(false);
	}

	// task only can be executed one-time at a time
	public static void InsExecute(Activity activity, @NonNull List<String> sites, int timeout_ms, int pingCount)
	{
		if (isExecute)
		{
			GtLog.i("IxrelioSDK", ClassLogTitle + "InsExecute: Task is still running");
			return;
		}

		GtLog.i("IxrelioSDK", ClassLogTitle + "InsExecute");
		isExecute = true;

		ins = new PingTaskAnalytics(activity, sites, timeout_ms, pingCount);
		ins.executeOnExecutor(Gtv3.Cached_Thread_Pool);
	}

	@Override
	protected void actionOnPostExecute(Map<String, Float> pingElapsedTime)
	{
		GtLog.i("IxrelioSDK", ClassLogTitle + "actionOnPostExecute");
		JSONObject pingJsonObj = new JSONObject();

		for (Map.Entry<String, Float> item : pingElapsedTime.entrySet())
		{
			try
			{
				// Math.round of a Float gives an int, e.g. 12.3 becomes 12 and 12.5 becomes 13.
				pingJsonObj.put(item.getKey(), Math.round(item.getValue()));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		GtAnalytics.logNetworkPing(pingJsonObj.toString());
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		// super runs first so the pending kill timer is removed before the single-run flags are
		// reset.
		isExecute = false;
		ins = null;
	}

	@Override
	protected void onPostExecute(Map<String, Float> pingResult)
	{
		super.onPostExecute(pingResult);
		// Cleared only after the results have been logged through super, so a new InsExecute
		// cannot start mid-report.
		ins = null;
		isExecute = false;
	}
}
