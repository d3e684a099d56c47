package ir.obrilin.Utils;

import android.content.Context;

import java.io.FileOutputStream;

/**
 * writeLog appends each text, with a line break, to the app-private file FILENAME.
 */
public class LogUtils {
	private static final String FILENAME = "ObrilinPollingLog.txt";

	public static void writeLog(Context context, String text) {
		try {
			FileOutputStream out = context.openFileOutput(FILENAME, Context.MODE_APPEND);
			out.write((text + "\n").getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
