/*
 * Checks that a yyyyMMddHHmm string is read as wall time at GMT+5:30 and returned as epoch
 * seconds, and that text which does not parse gives 0.
 */
package com.talrinor.vpp.sofiametro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

public class TimeconversionTest {
    @Test
    public void readsTheTimeInGmtPlus530AndGivesZeroForText() {
        Timeconversion conversion = new Timeconversion();
        long expected = OffsetDateTime.of(2026, 12, 18, 14, 30, 0, 0, ZoneOffset.ofHoursMinutes(5, 30)).toEpochSecond();
        assertEquals(expected, conversion.timeConversion("202612181430"));
        assertEquals(0, conversion.timeConversion("half past two"));
    }
}
