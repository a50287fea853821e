/*
 * Checks TimestampUtils.readTimestampFile. The first field of each line, given in seconds, is
 * appended to the list in milliseconds, and a missing file returns false without touching the
 * list.
 */
package org.apache.jmeter.timers.timestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TimestampUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsFirstFieldOfEachLineAsMilliseconds() throws Exception {
        File file = folder.newFile("times.csv");
        Files.write(file.toPath(), Arrays.asList("1,a,b", "2.5,c", "1.2345,d"), StandardCharsets.UTF_8);
        List<Long> timestamps = new ArrayList<Long>();

        assertTrue(TimestampUtils.readTimestampFile(file.getPath(), ",", timestamps));
        // The lines give 1 → 1000, 2.5 → 2500 and 1.2345 → 1234: the fraction of a millisecond is
        // not kept.
        assertEquals(Arrays.asList(1000L, 2500L, 1234L), timestamps);
    }

    @Test
    public void missingFileReturnsFalseAndLeavesTheList() {
        // The list is pre-filled with 7 so that any element added or any clearing would show.
        List<Long> timestamps = new ArrayList<Long>(Arrays.asList(7L));

        assertFalse(TimestampUtils.readTimestampFile(new File(folder.getRoot(), "none.csv").getPath(), ",", timestamps));
        assertEquals(Arrays.asList(7L), timestamps);
    }
}
