/*
 * Command-line demo: reads the timestamps in the file given as the first argument, using the
 * second argument as the field separator, then prints whether the whole file was read and the
 * values in milliseconds.
 */
import java.util.ArrayList;
import java.util.List;

import org.apache.jmeter.timers.timestamp.TimestampUtils;

/** Usage: java -cp 002_timestamp/target/classes 002_timestamp/example/ReadTimestamps.java FILE SEPARATOR */
public class ReadTimestamps {
    public static void main(String[] args) {
        List<Long> timestamps = new ArrayList<Long>();
        boolean read = TimestampUtils.readTimestampFile(args[0], args[1], timestamps);
        System.out.println("read whole file: " + read);
        System.out.println("milliseconds: " + timestamps);
    }
}
