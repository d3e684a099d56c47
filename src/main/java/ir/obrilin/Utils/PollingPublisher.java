package ir.obrilin.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.obrilin.Payload.PayloadDownloadActivity;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts a background payload download when the current minute of the hour matches a configured
 * polling minute.
 */
public class PollingPublisher extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			long msnow = System.currentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(msnow));
			int nowminute = calendar.get(Calendar.MINUTE);
			if (isPollingRequired(context, nowminute)) {
				Intent i = new Intent(context, PayloadDownloadActivity.class);
				i.putExtra("load_type", false);
				i.putExtra("should_show_dialog", false);
				// A receiver context is not an activity, so a new task is required
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each "Time" entry is compared with the minute of the hour, 0 to 59. Any error while reading
	 * the config means no polling.
	 */
	private boolean isPollingRequired(Context context, int nowminute) {
		boolean ispollingrequred = false;
		try {
			JSONArray polllist = DataUtils.getInstance(context)
					.getConfigObject().getPolling();
			for (int i = 0; i < polllist.length(); i++) {
				JSONObject config = polllist.getJSONObject(i);
				int minute = config.getInt("Time");
				if (minute == nowminute) {
					ispollingrequred = true;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ispollingrequred;
	}

}
