package com.valbebex.installer.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line a record, "HH:mm:ss [LEVEL] message", then the stack trace of its exception, if any.
 */
public class LogFormatter extends Formatter {

    @Override
    public String format(LogRecord record) {
        StringBuilder output = new StringBuilder(String.format("%tT [%s] %s%n", record.getMillis(),
                record.getLevel(), this.formatMessage(record)));
        if (record.getThrown() != null) {
            StringWriter trace = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(trace));
            output.append(trace);
        }
        return output.toString();
    }
}
