package ir.obrilin.Utils;

import android.content.Context;

/**
 * writeLog is empty, so any text passed to it is discarded.
 */
public class LogUtils {
	private static final String FILENAME = "ObrilinPollingLog.txt";

	public static void writeLog(Context context, String text) {
	}
}
