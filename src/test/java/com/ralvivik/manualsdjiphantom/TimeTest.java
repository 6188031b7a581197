/*
 * Checks that Time.printDifference, given a moment in epoch seconds, labels it in seconds, minutes
 * or hours ago, and further back as a date.
 */
package com.ralvivik.manualsdjiphantom;

import com.ralvivik.manualsdjiphantom.util.Time;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class TimeTest {

    @Test
    public void labelsGoFromSecondsToDates() {
        long now = System.currentTimeMillis() / 1000L;
        assertEquals("30 seconds ago", Time.printDifference(now - 30));
        assertEquals("1 minute ago", Time.printDifference(now - 61));
        assertEquals("2 hours ago", Time.printDifference(now - 2 * 3600 - 5));
        long days = now - 3 * 86400;
        assertEquals(new SimpleDateFormat("dd MMM").format(new Date(days * 1000)), Time.printDifference(days));
        // Four hundred days back is expected to show the year as well, while three days back shows
        // only the day and month.
        long years = now - 400 * 86400L;
        assertEquals(new SimpleDateFormat("dd MMM, yyyy").format(new Date(years * 1000)), Time.printDifference(years));
    }
}
