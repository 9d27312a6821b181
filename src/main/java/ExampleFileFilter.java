import java.io.File;

/**
 * The file chooser's filter: folders, and files whose extension, in any case, is one of those
 * given.
 */
public class ExampleFileFilter extends javax.swing.filechooser.FileFilter {

    String extensions[];
    String description;

    public ExampleFileFilter(String extensions[], String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String name = f.getName().toLowerCase();
        for (int x = 0; x < extensions.length; x++) {
            if (name.endsWith("." + extensions[x].toLowerCase()))
                return true;
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
