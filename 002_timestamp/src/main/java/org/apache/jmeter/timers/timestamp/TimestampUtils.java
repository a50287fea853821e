/*
 * Loads timestamps from a delimited text file into the caller's list: the first field of each line
 * is read as seconds, which may be fractional, converted to milliseconds and appended. Returns
 * true only when the whole file is read; a missing or unreadable file gives false, and entries
 * already added stay in the list.
 */
package org.apache.jmeter.timers.timestamp;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/*
 * I/O Utils
 */
public class TimestampUtils implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final int SECONDS_TO_MILLISECONDS = 1000;

    public static boolean readTimestampFile(String file, String csvSplitBy, List<Long> timestamps) {

        boolean result = false;
        long timestamp = 0;
        BufferedReader br = null;
        String line = "";
        String[] timestampString;

        try {

            br = new BufferedReader(new FileReader(file));
            while ((line = br.readLine()) != null) {
                // csvSplitBy is a regular expression for String.split, not a literal.
                timestampString = line.split(csvSplitBy);
                // The cast truncates, so "1.5" becomes 1500 and "2.0007" becomes 2000.
                timestamp = (long) (Double.parseDouble(timestampString[0]) * SECONDS_TO_MILLISECONDS);
                timestamps.add(timestamp);
            }
            result = true;
        } catch (FileNotFoundException e) {
            // a missing file leaves result false
        } catch (IOException e) {
            System.out.println("Error reading file: " + file);
            e.printStackTrace();
        } finally {
            // br stays null when opening the file failed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
