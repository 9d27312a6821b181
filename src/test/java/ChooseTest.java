/*
 * Checks where chosen sources and destinations are stored: in the row's text field, in the
 * pathsFrom and pathsTo strings and, for sources, in the dirs_from files.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import javax.swing.JTextField;
import org.junit.Test;

public class ChooseTest extends Driver {

    String row(String field) throws Exception {
        return ((JTextField) get(field)).getText();
    }

    @Test public void sourcesFillRowsOneToThreeAtOnceThenRowFourAlone() throws Exception {
        File folder = tmp.newFolder("card"), a = tmp.newFile("a.mov"), b = tmp.newFile("b.mov"),
                c = tmp.newFile("c.mov");
        // Row 1's button takes several files, which spill into rows 2 and 3 in order; row 4's
        // button takes one.
        choose("jFolderDrop1", folder, a, b);
        choose("jFolderDrop4", c);
        File[] chosen = {folder, a, b, c};
        for (int p = 0; p < 4; p++) {
            assertEquals(chosen[p].getPath(), row("jFolder" + (p + 1)));
            assertEquals(chosen[p].getPath(), app.pathsFrom[p]);
            assertEquals(chosen[p], app.dirs_from[p]);
        }
    }

    @Test public void aDestinationHoldingClpBecomesThatClpFolder() throws Exception {
        File card = tmp.newFolder("card"), plain = tmp.newFolder("plain");
        // A destination holding a }CLP{ folder is expected to be stored as that inner folder, in
        // both the text field and pathsTo; index 1 is row 2.
        String clp = new File(card, "}CLP{").getPath();
        new File(clp).mkdir();
        choose("jToFolderDrop2", card);
        choose("jToFolderDrop3", plain);
        assertEquals(clp, row("jToFolder2"));
        assertEquals(clp, app.pathsTo[1]);
        assertEquals(plain.getPath(), row("jToFolder3"));
        assertEquals(plain.getPath(), app.pathsTo[2]);
    }
}
