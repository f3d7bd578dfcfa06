/*
 * Holds one private helper that formats the current date and time in the US locale's short
 * date-time style.
 */
package calmerio.protec.utilities;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AvLogger {

    private static String getDateTimeStamp() {

        Date dateNow = Calendar.getInstance().getTime();

        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US).format(dateNow);

    }


}
