/*
 * Fills a 64 KB tmpfs card with a convert run and then a copy run. Each must report a full disk,
 * end as cancelled and leave nothing in }CLP{. The test is skipped where tmpfs can't be mounted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import javax.swing.JLabel;
import org.junit.Test;

public class FullDiskTest extends Driver {

    @Test public void aFullDiskStopsConvertAndCopy() throws Exception {
        File src = tmp.newFolder("src"), card = tmp.newFolder("card");
        clip(src, "a.mov", "mpeg2video", "320x240", 1);
        clip(src, "b.mov", "mpeg2video", "320x240", 1);
        assumeTrue("needs a small tmpfs", run("mount", "-t", "tmpfs", "-o", "size=64k", "tmpfs", card.getPath()).waitFor() == 0);
        try {
            new File(card, "}CLP{").mkdir();
            choose("jFolderDrop1", src);
            choose("jToFolderDrop1", card);
            for (String job : new String[] {"convert_butt", "jCopy"}) {
                click(job);
                assertEquals("Disk full: Destination Disk is full!", dialog());
                waitRun();
                while (!((JLabel) get("jStatus2")).getText().equals("Disk is full, cancelled.")) Thread.sleep(20);
                assertEquals(0, new File(card, "}CLP{").list().length);
            }
        } finally {
            // Unmounted even when an assertion fails.
            run("umount", card.getPath()).waitFor();
        }
    }
}
