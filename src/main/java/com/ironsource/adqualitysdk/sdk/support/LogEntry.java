/*
 * Collects the details of one log event in mutable fields and writes a multi-line message when log
 * is called. Callers set tag, host, keyName, valueName, prefix, extra and detail first, because
 * doSendLog reads them at that moment. Built messages at CRITICAL or FATAL go through
 * AdQualityLog.log. All other built messages go to Android's warning log, subject to debug mode or
 * the configured log level.
 */
package com.ironsource.adqualitysdk.sdk.support;

import android.util.Log;

import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.StringFog;

public final class LogEntry {

    public static final String NO_VALUE = StringFog.decrypt("", "");

    public String extra;
    public String valueName;
    public String keyName;
    public String host;
    public String prefix;
    public LogLevel level = LogLevel.NONE;
    public LogDetail detail = LogDetail.NONE;
    public String tag;

    public LogEntry(String tag) {
        this.tag = tag;
    }

    /**
     * Stores the level and clears detail unless the level is FAILED, so describe only ever sees a
     * detail for FAILED entries. The switch depends on ordinal positions, so reordering the
     * LogLevel constants changes which levels are written.
     */
    public void log(LogLevel level) {
        this.level = level;
        if (level != LogLevel.FAILED) {
            this.detail = LogDetail.NONE;
        }

        // Only the levels at positions 3 to 5 are written out
        switch (level.ordinal()) {
            case 1:
            case 2:
                System.currentTimeMillis();
                break;
            case 3:
                System.currentTimeMillis();
                doSendLog();
                break;
            case 4:
            case 5:
                doSendLog();
                break;
            default:
                // Do nothing
                break;
        }
    }

    private void doSendLog() {

        // A tag equal to one fixed value suppresses output entirely.
        if (tag.equals(StringFog.decrypt("", ""))) {
            return;
        }

        final String header = MessageBuilder.build("", "",
                new StringBuilder(StringFog.decrypt("", "")).append(tag));
        final StringBuilder sb = new StringBuilder(((prefix != null ? header + prefix + " " : header)
                + StringFog.decrypt("", "")).concat("\n"));

        String hostEntry = null;
        if (tag != null && host != null) {
            // When host is NO_VALUE it is replaced by a fixed placeholder, except at FATAL, where
            // NO_VALUE itself is printed.
            final String hostName = (host.equals(NO_VALUE) && level != LogLevel.FATAL ? StringFog.decrypt("", "") : host);
            hostEntry = StringFormatter.format("", "", new StringBuilder(tag), hostName);
        }
        if (hostEntry != null) {
            sb.append(hostEntry.concat("\n"));
        }

        String value = null;
        // The key/value line appears only when both keyName and valueName are set.
        if (keyName != null && valueName != null) {
            value = StringFog.decrypt("", "")
                + keyName + StringFog.decrypt("", "") + valueName;
        }
        if (value != null) {
            sb.append(value.concat("\n"));
        }

        sb.append(StringFog.decrypt("", "")
                + (level == LogLevel.FAILED ? StringFog.decrypt("", "") : level.name())
                + "\n");

        // The detail line is added only on this path. Because log clears detail for other levels,
        // it appears only for FAILED entries whose detail describe maps to text.
        if (level != LogLevel.CRITICAL && level != LogLevel.FATAL) {
            final String detailStr = describe(detail);
            if (detailStr != null) {
                sb.append(StringFog.decrypt("", "") + detailStr);
            }

            final String message = sb.toString();
            final String logTag = StringFog.decrypt("", "");
            // Debug mode always prints; otherwise the configured log level must allow WARNING
            // output.
            if (AdQualityLog.isDebugMode()) {
                Log.w(AdQualityLog.formatTag(logTag), message);
            } else if (AdQualityLog.getLogLevel().shouldPrintLog(ISAdQualityLogLevel.WARNING)) {
                Log.w(AdQualityLog.formatTag(logTag), message);
            }
        } else {
            final String logTag = StringFog.decrypt("", "");
            AdQualityLog.log(logTag, logTag, sb.toString(), true);
        }
    }

    /**
     * Chooses text by the ordinal position of detail. Positions 1 and 2 fill a format string with
     * tag and host, and position 1 also adds extra. Positions 3 to 5 return fixed text, and any
     * other position, or null, returns null.
     */
    public String describe(LogDetail detail) {
        if (detail != null) {
            switch (detail.ordinal()) {
                case 1:
                    return String.format(StringFog.decrypt("", ""), tag, host, extra);
                case 2:
                    return String.format(StringFog.decrypt("", ""), tag, host);
                case 3:
                    return StringFog.decrypt("", "");
                case 4:
                    return StringFog.decrypt("", "");
                case 5:
                    return StringFog.decrypt("", "");
                default:
                    break;
            }
        }
        return null;
    }
}
