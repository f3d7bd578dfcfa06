/*
 * Stores an alarm time as hours, minutes, seconds and an AM/PM period, together with the set of
 * weekdays it repeats on, and renders them as a readable summary.
 */
package calmerio.protec.model;

import java.util.Calendar;
import java.util.HashSet;

public class AlarmDataModel {

    private int hours, minutes, seconds;
    /**
     * toString reads 0 as AM and any other value as PM.
     */
    private int period;
    /**
     * Holds Calendar day-of-week constants; the constructor and setter store the given set itself,
     * so later changes made by the caller show through.
     */
    private HashSet<Integer> days;

    /**
     * Leaves days null, and toString calls contains on it, so setDays must be called before the
     * object is printed.
     */
    public AlarmDataModel() {
    }

    public AlarmDataModel(int hours, int minutes, int seconds, int period, HashSet<Integer> days) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.period = period;
        this.days = days;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public HashSet<Integer> getDays() {
        return days;
    }

    public void setDays(HashSet<Integer> days) {
        this.days = days;
    }

    /**
     * For example, hours 7, minutes 5, seconds 0, period 1 and days {MONDAY, FRIDAY} give
     * "AlarmDataModel - 7 : 5 : 0 PM, days: mon fri " with no zero padding and a trailing space.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        // Days are written in fixed Monday-to-Sunday order whatever the set's order, and values
        // that are not Calendar weekday constants are skipped.
        if (days.contains(Calendar.MONDAY))
            stringBuilder.append("mon ");
        if (days.contains(Calendar.TUESDAY))
            stringBuilder.append("tue ");
        if (days.contains(Calendar.WEDNESDAY))
            stringBuilder.append("wed ");
        if (days.contains(Calendar.THURSDAY))
            stringBuilder.append("thu ");
        if (days.contains(Calendar.FRIDAY))
            stringBuilder.append("fri ");
        if (days.contains(Calendar.SATURDAY))
            stringBuilder.append("sat ");
        if (days.contains(Calendar.SUNDAY))
            stringBuilder.append("sun ");

        String p = period == 0 ? "AM" : "PM";
        return "AlarmDataModel - " + getHours() + " : " + getMinutes() + " : " + getSeconds() + " " + p + ", days: " + stringBuilder.toString();
    }
}
