/*
 * Checks the copy job: files go byte for byte into a card's }CLP{ folder, name clashes get new
 * names, and oversized or unreadable entries are logged. It also checks that a destination without
 * }CLP{ gets nothing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import org.junit.Test;

public class CopyTest extends Driver {

    static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test public void everyEntryIsCopiedByteForByteIntoTheCardAndClashesRenamed() throws Exception {
        // The source row gets vol, the folder holding }CLP{, and the destination row gets card,
        // which the chooser turns into card/}CLP{.
        File from = new File(tmp.newFolder("vol"), "}CLP{"), card = tmp.newFolder("card");
        File to = new File(card, "}CLP{");
        from.mkdir();
        to.mkdir();
        clip(from, "clip.mov", "mpeg2video", "320x240", 1);
        Files.write(new File(from, "ab").toPath(), "short name".getBytes());
        new File(from, "sub").mkdir();
        try (RandomAccessFile huge = new RandomAccessFile(new File(from, "huge.mov"), "rw")) {
            // A sparse file of 3,950,000,001 bytes, expected to be refused as over size.
            huge.setLength(3950000001L);
        }
        new File(to, "clip.mov").createNewFile();
        // The existing clip.mov and ab in the card push the copies to clip_1.mov and ab_11.
        new File(to, "ab").createNewFile();
        choose("jFolderDrop1", from.getParentFile());
        choose("jToFolderDrop1", card);
        click("jCopy");
        assertEquals("Check logs: 2 of 4 files copied. \nCheck logs in destination folder(s).", dialog());
        waitRun();
        assertArrayEquals(bytes(new File(from, "clip.mov")), bytes(new File(to, "clip_1.mov")));
        assertArrayEquals(bytes(new File(from, "ab")), bytes(new File(to, "ab_11")));
        String log = read(new File(to, "FileConverterLog.txt"));
        assertTrue(log.contains("error accessing quicktime file: sub"));
        assertTrue(log.contains("Unsupported file: size is greater than 4 Gbytes: huge.mov"));
        // The five entries are the two pre-existing files, the two copies and the log.
        assertEquals(5, to.list().length);
    }

    @Test public void aSourceWithoutACardDestinationCopiesNothing() throws Exception {
        File clip = tmp.newFile("clip.mov"), plain = tmp.newFolder("plain");
        choose("jFolderDrop1", clip);
        choose("jToFolderDrop1", plain);
        click("jCopy");
        // plain has no }CLP{ folder, so it is not taken as a card and the run stops before
        // copying.
        assertEquals("Missing Destination folders: Missing destination CF card volume(s)", dialog());
        waitRun();
        assertEquals(0, plain.list().length);
    }
}
