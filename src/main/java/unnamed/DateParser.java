/*
 * Small static helpers that parse text with a fallback default, unwrap boxed values, test paths
 * and ids, and run one process-wide stopwatch.
 */
package unnamed;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.OffsetDateTime;
import java.util.Date;

/**
 * Static helpers for parsing option values with defaults, ISO 8601 dates, paths, and a simple timer.
 */
public final class DateParser
{
    /**
     * Set when the class loads and shared by every caller and thread, so elapsedTime() counts from
     * class loading until start() resets it.
     */
    private static long startTime = System.currentTimeMillis();

    private DateParser()
    {
    }

    public static int parseOrDefault(String s, int defaultValue)
    {
        // Catching Exception covers a null s (trim throws) as well as malformed or out-of-range
        // text. For example, " 42 " gives 42, while "4.2" or "3000000000" gives the default.
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String s, long defaultValue)
    {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static short parseShort(String s, short defaultValue)
    {
        try {
            // Values outside -32768..32767, such as "40000", give the default.
            return Short.parseShort(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean parseBoolean(String s, boolean defaultValue)
    {
        if (s == null) {
            return defaultValue;
        }
        s = s.trim();
        // Matching is case-insensitive after trimming; for example, " t " gives true, while "yes"
        // or "" gives the default.
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("T")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("F")) {
            return false;
        }
        return defaultValue;
    }

    /** An ISO 8601 date such as 2010-05-01T12:30:00.000Z. */
    public static Date parse(String iso8601)
    {
        // Unlike the number parsers, nothing is caught here: null text throws, and text without an
        // offset ("Z" or "+02:00") throws DateTimeParseException.
        return Date.from(OffsetDateTime.parse(iso8601.trim()).toInstant());
    }

    public static String valueOr(String value, String defaultValue)
    {
        return value == null ? defaultValue : value;
    }

    public static boolean valueOr(Boolean value, boolean defaultValue)
    {
        return value == null ? defaultValue : value.booleanValue();
    }

    public static int valueOr(Integer value, int defaultValue)
    {
        return value == null ? defaultValue : value.intValue();
    }

    public static short valueOr(Short value, short defaultValue)
    {
        return value == null ? defaultValue : value.shortValue();
    }

    public static String urlEncode(String s)
    {
        try {
            // Uses form encoding, so "a b/c" becomes "a+b%2Fc". Java always supports UTF-8, so the
            // fallback to the raw text is not expected to run.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** True for an absolute local path (also a path from the drive root, "\dir", on Windows). */
    public static boolean isAbsolute(String path)
    {
        return path.startsWith("/") || path.startsWith("\\") || new File(path).isAbsolute();
    }

    /** True for an absolute remote path. */
    public static boolean isAbsolutePath(String path)
    {
        return path.startsWith("/");
    }

    public static String getUserHome()
    {
        return System.getProperty("user.home");
    }

    /** True for an S3 canonical user id (64 hex digits). */
    public static boolean isCanonicalId(String id)
    {
        // Null gives false; the string must be exactly 64 hex digits in either case, with nothing
        // else.
        return id != null && id.matches("[0-9a-fA-F]{64}");
    }

    /** Starts the timer read by elapsedTime(). */
    public static void start()
    {
        startTime = System.currentTimeMillis();
    }

    /** Milliseconds since start(). */
    public static long elapsedTime()
    {
        // Uses the wall clock, so a change to the system time shifts the result.
        return System.currentTimeMillis() - startTime;
    }
}
