/*
 * Fills all four source and destination rows, presses Clear All, and checks that each text field
 * then holds a single space and each of the four path and file slots is null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class ClearTest extends Driver {

    @Test public void clearAllEmptiesEveryRowAndSlot() throws Exception {
        choose("jFolderDrop1", tmp.newFile("a.mov"), tmp.newFile("b.mov"), tmp.newFile("c.mov"), tmp.newFile("d.mov"));
        choose("jToFolderDrop1", tmp.newFolder("w"), tmp.newFolder("x"), tmp.newFolder("y"), tmp.newFolder("z"));
        SwingUtilities.invokeAndWait(button("clear_butt")::doClick);
        for (int p = 0; p < 4; p++) {
            assertEquals(" ", ((JTextField) get("jFolder" + (p + 1))).getText());
            assertEquals(" ", ((JTextField) get("jToFolder" + (p + 1))).getText());
            assertNull(app.pathsFrom[p]);
            assertNull(app.dirs_from[p]);
            assertNull(app.pathsTo[p]);
            assertNull(app.dirs_to[p]);
        }
        // A relative path, resolved against the working directory: the test asserts that clearing
        // leaves no file named foo there.
        assertFalse(new File("foo").exists());
    }
}
