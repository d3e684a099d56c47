package ir.obrilin.Utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import ir.obrilin.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the process-wide shared instance; the first context passed to getInstance is kept for the
 * rest of the process, and later calls ignore their argument.
 */
@SuppressLint("NewApi")
public class FuncUtils {

	Context context;

	static FuncUtils currentInstance = null;

	/**
	 * Lazily creates the single instance.
	 */
	public static FuncUtils getInstance(Context context) {
		if (currentInstance == null) {
			currentInstance = new FuncUtils(context);
		}
		return currentInstance;
	}

	public FuncUtils(Context context) {
		this.context = context;
	}

	/**
	 * The communicator may be null, in which case OK only closes the dialog.
	 */
	public static void showNotifyDialog(Context context, String text,
			final OkCommunicator communicator) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name) + " ALERT");

		builder.setMessage(text).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (communicator != null) {
							communicator.onOkClicked();
						}
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Back press or an outside touch cannot close this dialog, so only OK dismisses it.
	 */
	public static void showNotifyDialogNonCancellable(Context context,
			String text, final OkCommunicator communicator) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name) + " ALERT");

		builder.setMessage(text).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (communicator != null) {
							communicator.onOkClicked();
						}
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void showMoreInfoDialog(Context context, String title,
			String message, final OkCommunicator communicator) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		builder.setMessage(message).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (communicator != null) {
							communicator.onOkClicked();
						}
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The communicator must be non-null, because both buttons call it without a check.
	 */
	public static void showYesOrNoDialog(Context context, String title,
			String message, final YesOrNoCommunicator funcUtilsCommunicator) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		builder.setMessage(message)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						funcUtilsCommunicator.onYesClicked();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						funcUtilsCommunicator.onNoClicked();
						dialog.cancel();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public interface OkCommunicator {
		void onOkClicked();
	}

	public interface YesOrNoCommunicator {
		void onYesClicked();

		void onNoClicked();
	}

	/**
	 * Maps a range index 0..4 to the first of the month 1, 3, 6, 9 or 12 months back. Any other
	 * index returns the current time.
	 */
	public static long getStartDate(int i) {
		switch (i) {
		case DataUtils.FILTER_CURRENT_MONTH:
			return getDateMsBeforeNMonth(1);
		case DataUtils.FILTER_LAST_3_MONTH:
			return getDateMsBeforeNMonth(3);
		case DataUtils.FILTER_LAST_6_MONTH:
			return getDateMsBeforeNMonth(6);
		case DataUtils.FILTER_LAST_9_MONTH:
			return getDateMsBeforeNMonth(9);
		case DataUtils.FILTER_LAST_12_MONTH:
			return getDateMsBeforeNMonth(12);
		default:
			return System.currentTimeMillis();
		}
	}

	/**
	 * If parsing fails, this returns the current time, not 0, so callers cannot tell a bad string
	 * from "now".
	 */
	public static long getMSfromDate(String dateInString, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		long ms = 0;
		try {
			Date date = formatter.parse(dateInString);
			ms = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			ms = System.currentTimeMillis();
		}
		return ms;
	}

	/**
	 * Returns null when the string does not match the format.
	 */
	public static Date getDateFromString(String dateStr, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		try {
			return formatter.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * If formatting fails, falls back to the raw millisecond value as decimal text.
	 */
	public static String getDateStringFromMS(long ms, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		try {
			Date date = new Date(ms);
			String strdate = formatter.format(date);
			return strdate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ms + "";
	}

	/**
	 * Gives the two-digit month, "01" to "12". The "1" fallback is not zero-padded.
	 */
	public static String getXAxisNumber(long ms) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM");
		try {
			Date date = new Date(ms);
			String strdate = formatter.format(date);
			return strdate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "1";
	}

	public static String getXAxisMonth(long ms) {
		SimpleDateFormat formatter = new SimpleDateFormat("MMM");
		try {
			Date date = new Date(ms);
			String strdate = formatter.format(date);
			return strdate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "1";
	}

	/**
	 * Lines are joined with no separator, so line breaks are lost. On any read error, returns
	 * whatever was read so far, possibly "".
	 */
	public static String readFromFile(Context context, String fileNameAsseets) {

		StringBuilder str = new StringBuilder();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;

		try {
			inputStream = context.getResources().getAssets()
					.open(fileNameAsseets, AssetManager.ACCESS_RANDOM);
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			String receiveStr = "";
			while ((receiveStr = bufferedReader.readLine()) != null) {
				str.append(receiveStr);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (inputStreamReader != null)
					inputStreamReader.close();
				if (inputStream != null)
					inputStream.close();
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
		return str.toString();
	}

	/**
	 * Same calendar day shows 12-hour time; same year but another day shows "dd MMM"; another year
	 * adds the year. Everything uses local time.
	 */
	public static void configureDateView(TextView date_view, long date_in_ms) {
		try {
			boolean is_date_today, is_month_today, is_year_today;
			Calendar msg_calendar = Calendar.getInstance();
			msg_calendar.setTime(new Date(date_in_ms));
			Calendar today_calendar = Calendar.getInstance();
			today_calendar.setTime(new Date(System.currentTimeMillis()));
			is_year_today = (msg_calendar.get(Calendar.YEAR) == today_calendar
					.get(Calendar.YEAR));
			if (is_year_today) {
				is_month_today = (msg_calendar.get(Calendar.MONTH) == today_calendar
						.get(Calendar.MONTH));
				if (is_month_today) {
					is_date_today = (msg_calendar.get(Calendar.DAY_OF_MONTH) == today_calendar
							.get(Calendar.DAY_OF_MONTH));
					if (is_date_today) {
						date_view.setText(getDateStringFromMS(date_in_ms,
								"hh:mm aa"));
					} else {
						date_view
								.setText(getDateStringFromMS(date_in_ms,
										"dd MMM"));
					}
				} else {
					date_view
							.setText(getDateStringFromMS(date_in_ms, "dd MMM"));
				}
			} else {
				date_view.setText(getDateStringFromMS(date_in_ms,
						"dd MMM yyyy"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * True whenever the system reports any active network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * Adds an English ordinal suffix: 11 to 18 take "th", so 12 gives "12th", while 22 gives
	 * "22nd" and 3 gives "3rd". An unparsable input gives "NA".
	 */
	public static String getDayMarkedDate(String dateStr, String scrFormat) {
		try {
			Date date = getDateFromString(dateStr, scrFormat);
			if (date != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				if (day > 10 && day < 19) {
					return new SimpleDateFormat("d'th' MMMM yyyy")
							.format(date);
				} else {
					switch (day % 10) {
					case 1:
						return new SimpleDateFormat("d'st' MMMM yyyy")
								.format(date);
					case 2:
						return new SimpleDateFormat("d'nd' MMMM yyyy")
								.format(date);
					case 3:
						return new SimpleDateFormat("d'rd' MMMM yyyy")
								.format(date);
					default:
						return new SimpleDateFormat("d'th' MMMM yyyy")
								.format(date);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NA";
	}

	/**
	 * Same suffix rules, with 24-hour time added. A parse failure gives "NA" because
	 * getDateFromString returns null.
	 */
	public static String getDayMarkedDateWithTime(String dateStr,
			String scrFormat) {
		Date date = getDateFromString(dateStr, scrFormat);
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (day > 10 && day < 19) {
				return new SimpleDateFormat("d'th' MMMM yyyy HH:mm")
						.format(date);
			} else {
				switch (day % 10) {
				case 1:
					return new SimpleDateFormat("d'st' MMMM yyyy HH:mm")
							.format(date);
				case 2:
					return new SimpleDateFormat("d'nd' MMMM yyyy HH:mm")
							.format(date);
				case 3:
					return new SimpleDateFormat("d'rd' MMMM yyyy HH:mm")
							.format(date);
				default:
					return new SimpleDateFormat("d'th' MMMM yyyy HH:mm")
							.format(date);
				}
			}
		}
		return "NA";
	}

	/**
	 * Keeps the current time of day, unlike getDateMsBeforeNMonth.
	 */
	public static long getDateMsBefore1Month() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		Date dateBefore1Month = cal.getTime();
		return dateBefore1Month.getTime();
	}

	/**
	 * Returns local midnight on the 1st of a month. For 1 it is the current month. Otherwise it
	 * goes back monthBefore months, so month 05 with 3 gives the 1st of month 02. Reformatting
	 * through "MM/yyyy" drops the time of day.
	 */
	public static long getDateMsBeforeNMonth(int monthBefore) {
		if (monthBefore == 1) {
			long ms = getMSfromDate("01/"
					+ getDateStringFromMS(System.currentTimeMillis(), "MM/yyyy"),
					"dd/MM/yyyy");
			return ms;
		} else {
			long ms = getMSfromDate("01/"
					+ getDateStringFromMS(System.currentTimeMillis(), "MM/yyyy"),
					"dd/MM/yyyy");
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(ms));
			cal.add(Calendar.MONTH, -monthBefore);
			Date dateBeforeNMonth = cal.getTime();
			return getMSfromDate(
					"01/"
							+ getDateStringFromMS(dateBeforeNMonth.getTime(),
									"MM/yyyy"), "dd/MM/yyyy");
		}
	}

	public static long getDateMsBefore3Months() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -3);
		Date dateBefore1Month = cal.getTime();
		return dateBefore1Month.getTime();
	}

	public static long getDateMsBefore6Months() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -6);
		Date dateBefore1Month = cal.getTime();
		return dateBefore1Month.getTime();
	}

	/**
	 * The number that a text such as a weight or a balance holds, so "9.5" gives 9.5. Missing or
	 * unreadable text gives 0.
	 */
	public static double getNumber(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

}
