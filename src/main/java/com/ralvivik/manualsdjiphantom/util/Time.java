/*
 * Turns a creation time given in seconds since the epoch into a short label relative to now: a
 * date for anything one day old or more, otherwise hours, minutes or seconds ago.
 */
package com.ralvivik.manualsdjiphantom.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Time {

    public static String printDifference(long _startDate) {
        SimpleDateFormat formatter;
        String label = "";
        try {
            // the timestamp is in seconds, Date expects milliseconds
            Date endDate;
            endDate = new Date(_startDate * 1000);
            Date startDate = new Date(_startDate);


            formatter = new SimpleDateFormat("dd MMM, yyyy");
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMM");


            //now get "now date"
            Calendar c = Calendar.getInstance();
            startDate = c.getTime();
            // Elapsed milliseconds from the given time to now; a time in the future makes this
            // negative.
            long different = startDate.getTime() - endDate.getTime();

            System.out.println("startDate : " + c);
            System.out.println("endDate : "+ endDate);
            System.out.println("different : " + different);

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;
            // Months are counted as a flat 30 days and years as 360 days, not calendar lengths.
            long monthsInMilli = daysInMilli * 30;
            long yearsInMilli = monthsInMilli * 12;

            // Each unit is divided out of what the larger units leave; for example, 90 minutes is
            // 5,400,000 ms, which gives 0 years, months and days, then 1 hour with 30 minutes left
            // over.
            long elapsedYears = different / yearsInMilli;
            different = different % yearsInMilli;

            long elapsedMonths = different / monthsInMilli;
            different = different % monthsInMilli;

            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            // The largest nonzero unit picks the label: a full date with the year from 360 days
            // on, day and month from 1 day up to 359 days, and a counted text below one day.
            if (elapsedYears > 0) {
                if(elapsedYears == 1){
                    label = formatter.format(endDate);
                }
                else{
                    label = formatter.format(endDate);
                }
            } else if (elapsedMonths > 0) {
                if(elapsedMonths == 1){
                    label = formatter1.format(endDate);
                }
                else{
                    label = formatter1.format(endDate);
                }
            } else if (elapsedDays > 0) {
                if(elapsedDays == 1){
                    label = formatter1.format(endDate);
                }
                else{
                    label = formatter1.format(endDate);
                }
            } else if (elapsedHours > 0) {
                if(elapsedHours == 1){
                    label = elapsedHours + " hour ago";
                }
                else{
                    label = elapsedHours + " hours ago";
                }
            } else if (elapsedMinutes > 0) {
                if(elapsedMinutes == 1){
                    label = elapsedMinutes + " minute ago";
                }
                else{
                    label = elapsedMinutes + " minutes ago";
                }
            } else if (elapsedSeconds > 0) {
                if(elapsedSeconds == 1){
                    label = elapsedSeconds + " second ago";
                }
                else{
                    label = elapsedSeconds + " seconds ago";
                }
            } else {
                // Reached for a difference under one second, or a negative one, since truncating
                // division then makes every unit zero or less.
                label = "0 second ago";
            }

            return label;

        } catch (Exception ex) {
            ex.getMessage();
        }

        // Reached only if an exception was caught above, so callers get an empty label then.
        return "";
    }
}
