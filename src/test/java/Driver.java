/*
 * Base for the GUI tests: before each test it calls FileConverter.main and finds the window, and
 * after each test it disposes it. Tests act through the program's private fields, read by
 * reflection. click queues a button press, choose answers the file chooser it opens, dialog
 * answers the message box, and waitRun polls the clicked flag until a run ends. clip, probe and
 * run start ffmpeg, ffprobe and other commands, which must be on the PATH.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** Drives the window that FileConverter.main opens, through its own buttons and dialogs. */
public abstract class Driver {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The helpers poll without any limit, so this ends a test whose dialog or run never comes.
     */
    @Rule public Timeout timeout = Timeout.seconds(120);
    FileConverter app;

    @Before public void startWindow() throws Exception {
        FileConverter.main(new String[0]);
        // An empty task run to completion on the event dispatch thread, so events queued before
        // it, such as by main, are handled before frames are searched.
        SwingUtilities.invokeAndWait(() -> {});
        // Earlier tests' windows are disposed and so no longer displayable, which leaves the live
        // FileConverter as the one taken.
        for (Frame f : Frame.getFrames())
            if (f instanceof FileConverter && f.isDisplayable()) app = (FileConverter) f;
    }

    @After public void closeWindow() throws Exception {
        SwingUtilities.invokeAndWait(app::dispose);
    }

    Object get(String field) throws Exception {
        // Looks the field up by its exact name on FileConverter; a wrong name throws
        // NoSuchFieldException.
        Field f = FileConverter.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(app);
    }

    JButton button(String field) throws Exception {
        return (JButton) get(field);
    }

    void click(String field) throws Exception {
        JButton b = button(field);
        // Queued without waiting, because a press may open a modal chooser or dialog that would
        // block this thread until answered.
        SwingUtilities.invokeLater(() -> b.doClick(0));
    }

    /** Presses the button, then selects the files in the chooser it opens and approves them. */
    void choose(String field, File... files) throws Exception {
        click(field);
        JFileChooser fc = (JFileChooser) get("fc");
        while (!fc.isShowing()) Thread.sleep(20);
        SwingUtilities.invokeAndWait(() -> {
            // files must hold at least one entry; its folder becomes the chooser's current one.
            fc.setCurrentDirectory(files[0].getParentFile());
            // Several files are set only if the chooser allows multi-selection; otherwise only the
            // first is taken.
            if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(files);
            else fc.setSelectedFile(files[0]);
            fc.approveSelection();
        });
        // Flushes the events the approval queued, so the row is filled before the caller checks
        // it.
        SwingUtilities.invokeAndWait(() -> {});
    }

    /** Waits for the message dialog, dismisses it and returns "title: message". */
    String dialog() throws Exception {
        for (;;) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    String said = ((JDialog) w).getTitle() + ": " + pane.getMessage();
                    // Setting the value closes the option pane's dialog, as pressing OK would.
                    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                    return said;
                }
            Thread.sleep(20);
        }
    }

    /** Waits until the run has ended and the controls are back. */
    void waitRun() throws Exception {
        while (app.clicked) Thread.sleep(20);
    }

    /** An MPEG-2 (or other video) clip with PCM audio, made by ffmpeg. */
    static File clip(File dir, String name, String video, String size, int seconds) throws Exception {
        File f = new File(dir, name);
        // Fails the test unless ffmpeg exits with 0. It makes a test pattern at 25 frames per
        // second with a 48 kHz sine tone, a keyframe every 12 frames and 16-bit PCM audio, cut to
        // the given seconds.
        assertEquals(0, run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=rate=25:size=" + size,
                "-f", "lavfi", "-i", "sine=sample_rate=48000", "-t", "" + seconds, "-g", "12",
                "-c:v", video, "-c:a", "pcm_s16le", f.getPath()).waitFor());
        return f;
    }

    /** What ffprobe reads in a file: "format,duration". */
    static String probe(File f) throws Exception {
        Process p = run("ffprobe", "-v", "error", "-show_entries", "format=format_name,duration",
                "-of", "csv=p=0", f.getPath());
        // Reads the single csv line, for example "mxf,1.000000".
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    static Process run(String... command) throws Exception {
        // Error output goes to the test's own stderr, while standard output stays readable by the
        // caller.
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }
}
