/*
 * Checks the window as main opens it: the title, the button labels, which controls show, and the
 * chooser's file filter. It also checks how a Windows os.name changes the copy button and the
 * filter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.filechooser.FileFilter;
import org.junit.Test;

public class StartTest extends Driver {

    @Test public void mainOpensTheWindowWithItsRowsButtonsAndFilter() throws Exception {
        assertTrue(app.isShowing());
        assertTrue(app.getTitle().endsWith("File Converter 1.6"));
        // Row 1's buttons read ">>" and those of rows 2 to 4 read ">", matching row 1 taking
        // several files at once.
        assertEquals(">>", button("jFolderDrop1").getText());
        assertEquals(">>", button("jToFolderDrop1").getText());
        for (int row = 2; row <= 4; row++) {
            assertEquals(">", button("jFolderDrop" + row).getText());
            assertEquals(">", button("jToFolderDrop" + row).getText());
        }
        assertTrue(button("jCopy").isVisible());
        assertFalse(button("cancel_button").isVisible());
        assertFalse(((JProgressBar) get("jProgressBar1")).isVisible());

        FileFilter filter = ((JFileChooser) get("fc")).getFileFilter();
        // Folders pass the filter, and extensions match in any case.
        assertTrue(filter.accept(tmp.getRoot()));
        assertTrue(filter.accept(new File("clip.mov")));
        assertTrue(filter.accept(new File("CLIP.MXF")));
        assertFalse(filter.accept(new File("notes.txt")));
    }

    @Test public void onWindowsTheCopyIsHiddenAndOnlyMovFilesShow() throws Exception {
        // The window main opened is disposed first; the new one replaces it in app, so closeWindow
        // disposes that one instead.
        app.dispose();
        String os = System.getProperty("os.name");
        // os.name is faked only while the constructor runs and is restored in finally, so later
        // tests see the real value.
        System.setProperty("os.name", "Windows 10");
        try {
            app = new FileConverter();
        } finally {
            System.setProperty("os.name", os);
        }
        assertFalse(button("jCopy").isVisible());
        FileFilter filter = ((JFileChooser) get("fc")).getFileFilter();
        assertTrue(filter.accept(new File("clip.MOV")));
        // On Windows only .mov passes the filter, and .mxf is refused.
        assertFalse(filter.accept(new File("clip.mxf")));
    }
}
