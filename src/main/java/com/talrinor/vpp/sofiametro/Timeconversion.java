/*
 * Parses a yyyyMMddHHmm string read at offset GMT+5:30 into epoch seconds.
 */
package com.talrinor.vpp.sofiametro;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Timeconversion {

    /**
     * One parser per instance, which each call reconfigures and reuses.
     */
    private DateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);

    public long timeConversion(String time)
    {
        long m = 0;
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));

        try {
            m=dateFormat.parse(time).getTime();
            // Milliseconds become whole seconds, so "197001010530" gives 0; on a parse failure m
            // also stays 0.
            m=m/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return m;
    }
}
