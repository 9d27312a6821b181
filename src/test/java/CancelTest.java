/*
 * Checks how a conversion run stops when it is cancelled or when the window is closed mid-run.
 * convertUntilFirstClip sets up four two-second clips and holds the run on its first one by
 * blocking inside a status-label listener until the program's proceed_to_cancel flag is raised.
 * Each test then cancels or closes, and checks which outputs remain and whether the next run
 * works. The disk-full case needs a mountable tmpfs and is skipped where none can be mounted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class CancelTest extends Driver {
    File src;

    /** Converts four clips (into to, if given); returns once the run is on its first clip, held there until a cancel is asked. */
    void convertUntilFirstClip(File... to) throws Exception {
        src = tmp.newFolder("src");
        for (String name : new String[] {"a.mov", "b.mov", "c.mov", "d.mov"})
            clip(src, name, "mpeg2video", "320x240", 2);
        choose("jFolderDrop1", src);
        if (to.length > 0) choose("jToFolderDrop1", to);
        // The listener counts down only on the first "Converting to " status, then loops on
        // proceed_to_cancel, so the thread that set the text is held until a cancel is asked; an
        // interrupt releases it.
        CountDownLatch begun = new CountDownLatch(1);
        ((JLabel) get("jStatus2")).addPropertyChangeListener("text", e -> {
            if (begun.getCount() > 0 && e.getNewValue().toString().startsWith("Converting to ")) {
                begun.countDown();
                while (!app.proceed_to_cancel)
                    try { Thread.sleep(10); } catch (InterruptedException stop) { return; }
            }
        });
        click("convert_butt");
        // Returns only after that first status, so a cancel or close that follows lands while the
        // first clip is in hand.
        begun.await();
    }

    @Test public void cancelStopsTheRunAfterTheCurrentClipAndLeavesTheNextRunWhole() throws Exception {
        convertUntilFirstClip();
        SwingUtilities.invokeAndWait(button("cancel_button")::doClick);
        while (!app.cancel_done || app.proceed_to_cancel) Thread.sleep(20);
        assertEquals("Cancelled", ((JLabel) get("jStatus2")).getText());
        // No destination row is chosen, so outputs land in src; one .mxf means the held first clip
        // finished and the other three were skipped.
        assertEquals(1, ConvertTest.mxfs(src).length);

        click("convert_butt");
        assertEquals("Success: 4 of 4 files converted.", dialog());
        waitRun();
        // The earlier output plus four new ones, 1 + 4 = 5, so the cancelled run left nothing that
        // stops the next run.
        assertEquals(5, ConvertTest.mxfs(src).length);
    }

    @Test public void closingDuringARunWaitsForTheCurrentClip() throws Exception {
        List<Object> said = Collections.synchronizedList(new ArrayList<>());
        ((JLabel) get("jStatus2")).addPropertyChangeListener("text", e -> said.add(e.getNewValue()));
        convertUntilFirstClip();
        SwingUtilities.invokeAndWait(this::close);
        // invokeAndWait returns only after every window listener has returned, so cancel_done
        // being already set shows that closing waited for the run.
        assertTrue(app.cancel_done);
        assertTrue(said.contains("Closing - completing current file, please wait..."));
        String[] done = ConvertTest.mxfs(src);
        assertEquals(1, done.length);
        // The kept output is the full two seconds, not a cut-short file.
        assertEquals("mxf,2.000000", probe(new File(src, done[0])));
    }

    @Test public void closingAsTheDiskFillsUpLetsTheDiskFullDialogBeAnswered() throws Exception {
        File card = tmp.newFolder("card");
        assumeTrue("needs a small tmpfs", run("mount", "-t", "tmpfs", "-o", "size=64k", "tmpfs", card.getPath()).waitFor() == 0);
        try {
            convertUntilFirstClip(card);
            CountDownLatch closed = new CountDownLatch(1);
            // Closed with invokeLater so this thread stays free to answer the disk-full dialog
            // that the close waits on; the latch then confirms the close returned.
            SwingUtilities.invokeLater(() -> { close(); closed.countDown(); });
            assertEquals("Disk full: Destination Disk is full!", dialog());
            closed.await();
            // Nothing is left on the full card.
            assertEquals(0, card.list().length);
        } finally {
            run("umount", card.getPath()).waitFor();
        }
    }

    /** What the window system's close does: the program's own window listener, without EXIT_ON_CLOSE ending the tests. */
    void close() {
        for (WindowListener l : app.getWindowListeners())
            l.windowClosing(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
    }
}
