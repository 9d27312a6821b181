/**
 * Runs a job's body off the event dispatch thread: start() calls construct() on a new thread.
 */
public abstract class SwingWorker {

    /** The job's body; what it returns is not used. */
    public abstract Object construct();

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                construct();
            }
        }).start();
    }
}
