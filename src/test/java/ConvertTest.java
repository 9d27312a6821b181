/*
 * Runs the convert job end to end on clips made by ffmpeg. It checks the summary dialog, the .mxf
 * names written, the log and what ffprobe reads back. Each test picks rows, clicks Convert and
 * answers the dialog. waitRun then waits for the run's clicked flag to clear before files are
 * looked at.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class ConvertTest extends Driver {

    /**
     * Names of the .mxf files in dir, sorted so arrays compare in a fixed order; File.list gives
     * null for a non-directory, so dir must exist.
     */
    static String[] mxfs(File dir) {
        String[] names = dir.list((d, name) -> name.endsWith(".mxf"));
        Arrays.sort(names);
        return names;
    }

    @Test public void folderClipsTakeTheFirstFreeMxfNames() throws Exception {
        File src = tmp.newFolder("src"), dest = tmp.newFolder("dest");
        clip(src, "clip.mov", "mpeg2video", "320x240", 1);
        // The upper-case MOV extension is picked up too, while notes.txt is not counted: 2 of 2.
        clip(src, "other.MOV", "mpeg2video", "320x240", 1);
        new File(src, "notes.txt").createNewFile();
        // An empty clip.mxf already sits in dest, so clip.mov's output takes clip_1.mxf and the
        // existing file stays at length 0.
        new File(dest, "clip.mxf").createNewFile();
        choose("jFolderDrop1", src);
        choose("jToFolderDrop1", dest);
        click("convert_butt");
        assertEquals("Success: 2 of 2 files converted.", dialog());
        waitRun();
        assertArrayEquals(new String[] {"clip.mxf", "clip_1.mxf", "other.mxf"}, mxfs(dest));
        assertEquals(0, new File(dest, "clip.mxf").length());
        assertEquals("mxf,1.000000", probe(new File(dest, "clip_1.mxf")));
        assertEquals("mxf,1.000000", probe(new File(dest, "other.mxf")));
    }

    @Test public void aRowWithNoDestinationConvertsBesideItsSourceRunAfterRun() throws Exception {
        // Row 1 has no destination, so its output goes into tmp's root beside solo.mov; row 2 goes
        // to dest.
        File solo = clip(tmp.getRoot(), "solo.mov", "mpeg2video", "320x240", 1);
        File two = clip(tmp.newFolder("src"), "two.mov", "mpeg2video", "320x240", 1);
        File dest = tmp.newFolder("dest");
        choose("jFolderDrop1", solo);
        choose("jFolderDrop2", two);
        choose("jToFolderDrop2", dest);
        for (int run = 0; run < 2; run++) {
            click("convert_butt");
            assertEquals("Success: 2 of 2 files converted.", dialog());
            waitRun();
        }
        // The second run finds each name taken and adds _1.
        assertArrayEquals(new String[] {"solo.mxf", "solo_1.mxf"}, mxfs(tmp.getRoot()));
        assertArrayEquals(new String[] {"two.mxf", "two_1.mxf"}, mxfs(dest));
        assertEquals("mxf,1.000000", probe(new File(tmp.getRoot(), "solo.mxf")));
    }

    @Test public void failedClipsAreLoggedAndTheirOutputsDeleted() throws Exception {
        File src = tmp.newFolder("src");
        // Three failures of different kinds: text that is not a clip, an MPEG-4 video stream, and
        // a sparse file of 63,200,000,001 bytes whose data is never written.
        Files.write(new File(src, "bad.mov").toPath(), "not a clip".getBytes());
        clip(src, "mp4v.mov", "mpeg4", "320x240", 1);
        try (RandomAccessFile big = new RandomAccessFile(new File(src, "big.mov"), "rw")) {
            big.setLength(63200000001L);
        }
        choose("jFolderDrop1", src);
        click("convert_butt");
        // With no destination row, the log is read from src.
        assertEquals("Check logs: 0 of 3 files converted. \nCheck logs in destination folder(s).", dialog());
        waitRun();
        String log = read(new File(src, "FileConverterLog.txt"));
        assertTrue(log.contains("error parsing quicktime file: bad.mov"));
        // The last two expected log lines name the .mxf outputs, not the .mov sources.
        assertTrue(log.contains("Unsupported Quicktime file: not XDCAM HD 422 nor XDCAM EX file: mp4v.mxf"));
        assertTrue(log.contains("Unsupported file: size is greater than 4 Gbytes: big.mxf"));
        // No output of a failed clip remains.
        assertEquals(0, mxfs(src).length);
    }

    @Test public void aLongClipGoesOnIntoPartialOutputs() throws Exception {
        File clip = clip(tmp.getRoot(), "long.mov", "mpeg2video", "640x480", 6);
        choose("jFolderDrop1", clip);
        click("convert_butt");
        assertEquals("Success: 1 of 1 files converted.", dialog());
        waitRun();
        // A six-second 640x480 clip is expected to come out as three parts.
        assertArrayEquals(new String[] {"long.mxf", "long_1.mxf", "long_2.mxf"}, mxfs(tmp.getRoot()));
        double seconds = 0;
        for (String part : mxfs(tmp.getRoot())) {
            String[] probed = probe(new File(tmp.getRoot(), part)).split(",");
            assertEquals("mxf", probed[0]);
            seconds += Double.parseDouble(probed[1]);
        }
        // Together the parts hold the whole clip: their durations sum to six seconds within 0.01.
        assertEquals(6.0, seconds, 0.01);
    }
}
