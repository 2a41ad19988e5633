package com.drabedor;

import java.util.Date;

public class FileTimeUtil {

    public static final long maxFileTime = Long.MAX_VALUE;

    public FileTimeUtil() {
    }

    // Static helpers converting between java.util.Date millisecond timestamps
    // and Windows FILETIME values (100-nanosecond intervals since 1601-01-01).
    // 116444736000000000L is the offset, in 100ns ticks, from the Windows
    // epoch to the Unix epoch; multiply/divide by 10000L to convert ms <-> 100ns.

    public static final long toFileTime(Date d) {
        return d.getTime() * 10000L + 116444736000000000L;
    }

    public static final long toFileTime(long timeval) {
        return timeval * 10000L + 116444736000000000L;
    }

    public static final UTime fromFileTime(long filetime) {
        long millis = (filetime - 116444736000000000L) / 10000L;
        return new UTime(millis);
    }

    public static final long fileTimeToMillis(long filetime) {
        return (filetime - 116444736000000000L) / 10000L;
    }

}
