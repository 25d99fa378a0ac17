package bellatia.bravomobile.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 
 * Helper class to hold different time formatting routines
 * 
 */
public class DateFormatter {

	/**
	 * Returns current date/time with formatting defined by {@code pattern}
	 * 
	 * @param pattern
	 *            String defining the format of the date/time. Refer to
	 *            {@link SimpleDateFormat} API to know more about the format
	 * @return formatted date/time; an invalid pattern throws
	 *         IllegalArgumentException
	 */
	public static String formatNow(String pattern) {

		SimpleDateFormat formatter = new SimpleDateFormat(pattern,
				Locale.ENGLISH);
		return formatter.format(Calendar.getInstance().getTime());

	}

	public static String maskCardNumber(String cardNumber) {
		return cardNumber.trim().length() == 19 ? cardNumber.trim().substring(
				0, 4)
				+ "*********" + cardNumber.trim().substring(15) : cardNumber
				.trim().substring(0, 4)
				+ "*******" + cardNumber.trim().substring(11);
	}

	// ddMMyy -> 20yy/MM/dd
	public static String formatDate(String dateToFormat) {
		return ("20" + dateToFormat.substring(4, 6) + "/"
				+ dateToFormat.substring(2, 4) + "/" + dateToFormat.substring(
				0, 2));
	}

	// ddMMyyHHmm -> 20yy/MM/dd HH:mm
	public static String formatDateTime(String dateToFormat) {
		return ("20" + dateToFormat.substring(4, 6) + "/"
				+ dateToFormat.substring(2, 4) + "/"
				+ dateToFormat.substring(0, 2) + " "
				+ dateToFormat.substring(6, 8) + ":" + dateToFormat.substring(
				8, 10));

	}

	// ddMMyyHHmmss -> yyMMddHHmmss
	public String reorderDigits(String in) {
		return in.substring(4, 6) + in.substring(2, 4) + in.substring(0, 2)
				+ in.substring(6, 8) + in.substring(8, 10) + in.substring(10, 12);

	}

}
