/*
 * Measures round-trip time to each site in turn by running the system ping command on a background
 * thread. It reads the average from the command's summary line, then hands the
 * site-to-milliseconds map to the subclass's actionOnPostExecute. A Handler created in
 * onPreExecute posts one timer per site, which destroys the ping process if it runs longer than
 * timeout_ms times pingCount. Starting the next site, finishing and cancelling each remove the
 * pending timer. A site that fails, times out or gives no summary line is recorded as timeout_ms.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixrelio.common.GtLog;

// Abstract AsyncTask.
// To execute task in this class, need implement actionOnPostExecute function.

// * after instantiating the class, call
// executeOnExecutor(Gtv3.Cached_Thread_Pool) to execute immediately
public abstract class PingTask extends AsyncTask<Void, Void, Map<String, Float>>
{
	String ClassLogTitle = getClass().getSimpleName() + "- ";

	protected abstract void actionOnPostExecute(Map<String, Float> pingElapsedTime);

	Activity activity;
	List<String> sites;
	/**
	 * timeout_ms sets the -W seconds and the kill delay, and it is also the fallback value stored
	 * for a site.
	 */
	int timeout_ms, pingCount;

	private Handler mHandler;
	private Runnable runPingCmdTimeout;
	private Process currProcess;

	PingTask(Activity activity, @NonNull List<String> sites, int timeout_ms, int pingCount)
	{
		this.activity = activity;
		this.sites = sites;
		this.timeout_ms = timeout_ms;
		this.pingCount = pingCount;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The no-argument Handler binds to the looper of the thread running onPreExecute, so the
		// kill timers fire there and not on the worker thread.
		mHandler = new Handler();
	}

	@Override
	protected Map<String, Float> doInBackground(Void... unUsed)
	{
		GtLog.i("IxrelioSDK", ClassLogTitle + "doInBackground start");

		Map<String, Float> elapsedTimes = new HashMap<>();

		for (String site : sites)
		{
			// Cancellation is checked only between sites; a ping already running is left to finish
			// or time out.
			if (isCancelled())
			{
				GtLog.i("IxrelioSDK", ClassLogTitle + "doInBackground abort");
				break;
			}

			if (runPingCmdTimeout != null)
			{
				mHandler.removeCallbacks(runPingCmdTimeout);
			}

			try
			{
				float ping = timeout_ms;
				// -W gets whole seconds by integer division, e.g. 1500 ms gives 1 and 800 ms gives
				// 0.
				final String command = "ping -c " + pingCount + " -W " + (timeout_ms / 1000) + " " + site;
				// The timeout destroys this site's process, not a later one in currProcess.
				final Process process = currProcess = Runtime.getRuntime().exec(command);

				// kill the ping process if it runs past the allowed time
				runPingCmdTimeout = new Runnable()
				{
					@Override
					public void run()
					{
						GtLog.i("IxrelioSDK",
								ClassLogTitle + "doInBackground: " + command + " is timeout to be aborted");
						process.destroy();
					}
				};

				// e.g. timeout_ms 1000 with pingCount 4 allows the process 4000 ms before it is
				// destroyed.
				mHandler.postDelayed(runPingCmdTimeout, timeout_ms * pingCount);

				int exitVal = currProcess.waitFor();

				// A non-zero exit, from an unreachable site or from a destroyed process, keeps the
				// default of timeout_ms.
				if (exitVal == 0)
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(currProcess.getInputStream()));

					final String matcher = "rtt min/avg/max/mdev";

					String line;
					while ((line = reader.readLine()) != null)
					{
						// e.g. "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" splits to "
						// 10.1/12.3/15.0/1.2 " and then to 12.3; if several lines match, the last
						// one wins.
						if (line.contains(matcher))
						{
							GtLog.i("IxrelioSDK", ClassLogTitle + "doInBackground ping: " + line);
							// take the avg value from "rtt min/avg/max/mdev = a/b/c/d ms"
							ping = Float.parseFloat(line.trim().split("=|ms")[1].split("/")[1]);
						}
					}
				}
				// end reach-able; destroying the ended process closes its pipes
				process.destroy();
				elapsedTimes.put(site, ping);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure, including a summary line that does not parse, records the site as
				// timeout_ms.
				elapsedTimes.put(site, (float) timeout_ms);
			}
		}
		GtLog.i("IxrelioSDK", ClassLogTitle + "doInBackground finish");
		return elapsedTimes;
	}

	@Override
	protected void onPostExecute(Map<String, Float> pingElapsedTime)
	{
		GtLog.i("IxrelioSDK", ClassLogTitle + "onPostExecute start");
		// The last site's timer is still posted after the loop ends, so it is removed here before
		// the results are handed on.
		if (runPingCmdTimeout != null)
		{
			mHandler.removeCallbacks(runPingCmdTimeout);
		}

		actionOnPostExecute(pingElapsedTime);
	}

	@Override
	protected void onProgressUpdate(Void... values)
	{
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled()
	{
		GtLog.i("IxrelioSDK", ClassLogTitle + "onCancelled: stop current ping command");

		if (runPingCmdTimeout != null)
		{
			// Without this, a pending timer could still destroy the process of the ping that was
			// running when the task was cancelled.
			mHandler.removeCallbacks(runPingCmdTimeout);
		}
		super.onCancelled();
	}
}
