package xs.RSS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * 格式化date
	 * 
	 * @param date the date text to reformat
	 * @return the date as "yyyy-MM-dd HH:mm:ss", or the input unchanged if it cannot be parsed
	 */
	public static String getSimpleDateFormat(String date) {
		// The result is written in the default time zone, so an offset in the input is converted,
		// not kept.
		try {
			Date d = new Date(date);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA); 
			date = dateFormat.format(d);
		} catch (Exception e) {
		}
		return date;
	}
}
