/*
 * Swing window that converts .mov files to .mxf and makes non-fragmented copies of recorded files
 * onto card volumes, with the conversion and copying done by native methods from converterlib.
 * Four source slots pair with four destination slots through the parallel arrays
 * pathsFrom/dirs_from and pathsTo/dirs_to, which the pick-button handlers fill. The Convert and
 * Copy handlers each hand one job to a SwingWorker that walks the slots in order, picks a free
 * output name, calls the native method and sends each nonzero result to error_check, which appends
 * to a log in the destination folder. convert_start and convert_stop bracket every job. The shared
 * flags clicked, cancel_done and proceed_to_cancel let Cancel and window close stop a job between
 * files.
 */
import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * All job state lives in this frame's fields, so the pick handlers, both job workers and the
 * cancel and close workers read and write the same arrays and flags, and only one job is allowed
 * to run at a time.
 */
public class FileConverter extends javax.swing.JFrame {

     /**
      * Negative result codes from the native methods. error_check turns each into a log line,
      * except ERR_FULLDISK, which becomes a dialog; zero means success, and a code with no case of
      * its own is logged as unknown with its number.
      */
     public static final int ERR_TEMPLATE 			= -3;
     public static final int ERR_FULLDISK        	= -34;
     public static final int ERR_QT_ACC  		 	= -4;
     public static final int ERR_QT_PARSE            = -5;
     public static final int ERR_QT_XDR  			= -6;
     public static final int ERR_MXF 				= -7;
     public static final int ERR_MXF_PARSE 			= -8;
     public static final int ERR_MXF_XDR         	= -9;
     public static final int ERR_QT_UNSUPPORTED  	= -10;
     public static final int ERR_QT_UNSUPPORTED_AUDIO = -11;
     public static final int ERR_TOO_LARGE  		= -12;
     /**
      * Positive result from fileconvertToMxf or genNextMxf that makes the convert loop create
      * another output file and call genNextMxf to fill it.
      */
     public static final int MORE_FILES_TO_COME     = 1;
     /**
      * Byte limit for one source in the copy job, which rejects anything larger with
      * ERR_TOO_LARGE; the convert job allows MULTIPLE_4GIG times this value.
      */
     public static final long SIZE_4GIG             = 3950000000L;
     /**
      * Worked limit for convert: 16 × 3,950,000,000 = 63,200,000,000 bytes; a larger .mov never
      * reaches native code.
      */
     public static final long MULTIPLE_4GIG         = 16; //max size is SIZE_4GIG * MULTIPLE_4GIG
     /**
      * True while out holds an open writer on the current destination's log. Every exit path and
      * every slot end closes the writer and clears this, so the next open_log opens the log in
      * whatever folder file_to then points to.
      */
     boolean log_open = false;
     java.io.BufferedWriter out;
     /**
      * One chooser shared by all eight pick buttons. Each handler sets multi-selection, selection
      * mode and approve text again before showing it, because the previous handler's settings stay
      * on the shared instance.
      */
     private javax.swing.JFileChooser fc;
     /**
      * Entry p of pathsFrom and of dirs_from describe the same source, row p of the source panel:
      * the string for joining and comparing, the File for isFile, list and length. A null path
      * marks an empty slot, and both jobs skip it.
      */
     String pathsFrom[] = {null,null,null,null};
     /**
      * Destination per slot. When an entry is null, convert writes beside the source and then
      * resets it to null. Copy will not start unless every filled source has a destination and
      * every set destination ends in }CLP{.
      */
     String pathsTo[] = {null,null,null,null};
     java.io.File dirs_from[] = new java.io.File[4];
     java.io.File dirs_to[] = new java.io.File[4];
     /**
      * Output file currently being written. It is shared with error_check and open_log: the log
      * goes into its parent folder and several messages use its name, so it must be set before any
      * error is logged.
      */
     java.io.File file_to;
     String file_name;

     /**
      * Set by error_check after a log line is written. At job end it selects the 'Check logs'
      * dialog over the plain summary, and it is then cleared.
      */
     boolean log_written = false;
     /**
      * Set by the Cancel worker or by window close. The jobs read it only after a file is fully
      * handled and before each further output part, so the file in progress is always finished
      * first.
      */
     boolean proceed_to_cancel = false;
     /**
      * False from job start until convert_stop. It starts true, so closing an idle window returns
      * from formWindowClosing at once.
      */
     boolean cancel_done = true;
     boolean clicked = false;
     /**
      * Scratch listing shared by the convert job and the destination pickers. The copy job
      * declares its own local files_list and cf_vol_flag, which shadow these fields.
      */
     String files_list[] = {"foo"};
     /**
      * Set when the last directory scanned holds an entry named }CLP{; each scan clears it first.
      */
     boolean cf_vol_flag = false;
     /**
      * Per-slot value passed to the native convert calls: 1 when the slot's destination path names
      * a }CLP{ folder, otherwise 0. It is recomputed at the start of each slot's conversion.
      */
     int no_frag[] = {0,0,0,0};

     /**
      * purpleColor and greenColor paint the two status lines while a job runs, and redColor marks
      * cancellation and a full disk.
      */
     Color lightBlueColor;
     Color blueColor;
     Color greenColor;
     Color redColor;
     Color purpleColor;
     public int progress_percent;
    boolean is_windows;

    /** Creates new form FileConverter */
    public FileConverter() {
        // Must run first, because every widget used below is created there.
        initComponents();

        // Extension lists for the chooser filter: on Windows only .mov is offered, elsewhere .mov
        // and .mxf.
        String filter_str[] = {"mov", "mxf"};
        String filter_str2[] = {"mov"};

        // is_windows drives both the hidden copy button and the narrower file filter below.
        is_windows = System.getProperty("os.name").toLowerCase().startsWith("windows");

        // With jCopy hidden, the copy job cannot be started from this window on Windows, and
        // jStatus2 drops the line that offers copying.
        if(is_windows){                 //hide Non-Fragmented Copy button on Windows
            this.jCopy.setVisible(false);
            this.jStatus2.setText("    ");
		}

        fc = new javax.swing.JFileChooser();
        ExampleFileFilter filter;
        if(is_windows){
            filter = new ExampleFileFilter(filter_str2, "CF volumes, folders, or .MOV files");
        }else{
            filter = new ExampleFileFilter(filter_str, "CF volumes, folders, .MOV files, or MXF files");
        }
        // Added to the filter list and also made current, so the dialog opens with it selected
        // rather than with the accept-all filter.
        fc.addChoosableFileFilter(filter);
        fc.setFileFilter(filter);

        lightBlueColor = new Color(0, 0, 255);
        blueColor = new Color(0x33, 0x33, 0xff);
        greenColor = new Color(0x00, 0x66, 0x00);
        redColor = new Color(0xcc, 0x00, 0x00);
        purpleColor = new Color(0x33, 0x00, 0x99);
        // Cancel starts hidden. convert_start shows it for a job and convert_stop hides it again.
        cancel_button.setVisible(false);
        jProgressBar1.setVisible(false);

    }//end of constructor

 // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the window: the status panel jPanel1 at the top, and below it the import panel
        // with four source rows, four destination rows, and the Clear, Convert and Copy buttons.
        // Every button is wired to a handler in this class.
        jImportPanel = new javax.swing.JPanel();
        jFromVols = new javax.swing.JPanel();
        jFolder1 = new javax.swing.JTextField();
        jFolder2 = new javax.swing.JTextField();
        jFolder3 = new javax.swing.JTextField();
        jFolder4 = new javax.swing.JTextField();
        jFolderDrop1 = new javax.swing.JButton();
        jFolderDrop2 = new javax.swing.JButton();
        jFolderDrop3 = new javax.swing.JButton();
        jFolderDrop4 = new javax.swing.JButton();
        convert_butt = new javax.swing.JButton();
        jFromVols1 = new javax.swing.JPanel();
        jToFolder1 = new javax.swing.JTextField();
        jToFolder2 = new javax.swing.JTextField();
        jToFolder3 = new javax.swing.JTextField();
        jToFolder4 = new javax.swing.JTextField();
        jToFolderDrop1 = new javax.swing.JButton();
        jToFolderDrop2 = new javax.swing.JButton();
        jToFolderDrop3 = new javax.swing.JButton();
        jToFolderDrop4 = new javax.swing.JButton();
        clear_butt = new javax.swing.JButton();
        jCopy = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jStatus1 = new javax.swing.JLabel();
        jStatus2 = new javax.swing.JLabel();
        cancel_button = new javax.swing.JButton();
        jProgressBar1 = new javax.swing.JProgressBar();
        w_popup_window = new javax.swing.JOptionPane();

        // Closing exits the program, but Swing runs the windowClosing listeners first, and
        // formWindowClosing blocks while a job is running, so the exit waits until the current
        // file ends.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Acme Video Flash XDR / nanoFlash File Converter 1.6");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jImportPanel.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(51, 102, 255)));

        // Source panel with a titled, rounded line border. Its rows map one to one onto slots 0 to
        // 3 of the source arrays.
        jFromVols.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(51, 102, 255), 1, true), " Source Folders/ CF Volumes/ Files:", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(51, 102, 255)));

        // Source fields are read-only, so paths enter them only through the pick buttons. The
        // first starts as a single space, the same text Clear All puts back.
        jFolder1.setEditable(false);
        jFolder1.setText(" ");

        jFolder2.setEditable(false);

        jFolder3.setEditable(false);

        jFolder4.setEditable(false);

        // The first row's >> button allows several picks and fills the rows in order. The >
        // buttons on rows 2 to 4 each set one slot.
        jFolderDrop1.setFont(new java.awt.Font("Dialog", 1, 10));
        jFolderDrop1.setForeground(new java.awt.Color(0, 0, 255));
        jFolderDrop1.setText(">>");
        jFolderDrop1.setToolTipText("Select multiple volumes/folders (at the same directory level)");
        jFolderDrop1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFolderDrop1ActionPerformed(evt);
            }
        });

        jFolderDrop2.setFont(new java.awt.Font("Dialog", 1, 10));
        jFolderDrop2.setForeground(new java.awt.Color(0, 0, 255));
        jFolderDrop2.setText(">");
        jFolderDrop2.setToolTipText("Select volume/folder");
        jFolderDrop2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFolderDrop2ActionPerformed(evt);
            }
        });

        jFolderDrop3.setFont(new java.awt.Font("Dialog", 1, 10));
        jFolderDrop3.setForeground(new java.awt.Color(0, 0, 255));
        jFolderDrop3.setText(">");
        jFolderDrop3.setToolTipText("Select volume/folder");
        jFolderDrop3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFolderDrop3ActionPerformed(evt);
            }
        });

        jFolderDrop4.setFont(new java.awt.Font("Dialog", 1, 10));
        jFolderDrop4.setForeground(new java.awt.Color(0, 0, 255));
        jFolderDrop4.setText(">");
        jFolderDrop4.setToolTipText("Select volume/folder");
        jFolderDrop4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFolderDrop4ActionPerformed(evt);
            }
        });

        // Rows are added to the horizontal group from row 4 up to row 1, but the vertical group
        // below stacks them row 1 to row 4 from top to bottom, with 18-pixel gaps.
        org.jdesktop.layout.GroupLayout jFromVolsLayout = new org.jdesktop.layout.GroupLayout(jFromVols);
        jFromVols.setLayout(jFromVolsLayout);
        jFromVolsLayout.setHorizontalGroup(
            jFromVolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jFromVolsLayout.createSequentialGroup()
                .addContainerGap()
                .add(jFromVolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jFromVolsLayout.createSequentialGroup()
                        .add(jFolderDrop4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jFolder4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 212, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jFromVolsLayout.createSequentialGroup()
                        .add(jFolderDrop3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jFolder3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 212, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jFromVolsLayout.createSequentialGroup()
                        .add(jFolderDrop2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jFolder2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 212, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jFromVolsLayout.createSequentialGroup()
                        .add(jFolderDrop1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jFolder1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 212, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jFromVolsLayout.setVerticalGroup(
            jFromVolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jFromVolsLayout.createSequentialGroup()
                .add(jFromVolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jFolder1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFolderDrop1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                .add(jFromVolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jFolder2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFolderDrop2))
                .add(18, 18, 18)
                .add(jFromVolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jFolder3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFolderDrop3))
                .add(18, 18, 18)
                .add(jFromVolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jFolder4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFolderDrop4))
                .addContainerGap())
        );

        // Starts the convert job. It is disabled while any job runs, and its handler also refuses
        // when clicked or proceed_to_cancel is set.
        convert_butt.setText("Convert");
        convert_butt.setToolTipText("Convert .MOV to .MXF (XDCAM EX or XDCAM 422 only)");
        convert_butt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                convert_buttActionPerformed(evt);
            }
        });

        // Destination panel built like the source panel. Its rows map onto slots 0 to 3 of pathsTo
        // and dirs_to.
        jFromVols1.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(51, 102, 255), 1, true), " Corresponding Destination Folders:", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(51, 102, 255)));

        jToFolder1.setEditable(false);
        // Hint text only. pathsTo[0] stays null until a destination is chosen, and that null is
        // what makes convert fall back to the source folder.
        jToFolder1.setText("(these default to source folder)");

        jToFolder2.setEditable(false);

        jToFolder3.setEditable(false);

        jToFolder4.setEditable(false);

        // Destination >> button: picks up to four directories at once and fills the destination
        // rows in order.
        jToFolderDrop1.setFont(new java.awt.Font("Dialog", 1, 10));
        jToFolderDrop1.setForeground(new java.awt.Color(0, 0, 255));
        jToFolderDrop1.setText(">>");
        jToFolderDrop1.setToolTipText("Select multiple volumes/folders (at the same directory level)");
        jToFolderDrop1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToFolderDrop1ActionPerformed(evt);
            }
        });

        jToFolderDrop2.setFont(new java.awt.Font("Dialog", 1, 10));
        jToFolderDrop2.setForeground(new java.awt.Color(0, 0, 255));
        jToFolderDrop2.setText(">");
        jToFolderDrop2.setToolTipText("Select volume/folder");
        jToFolderDrop2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToFolderDrop2ActionPerformed(evt);
            }
        });

        jToFolderDrop3.setFont(new java.awt.Font("Dialog", 1, 10));
        jToFolderDrop3.setForeground(new java.awt.Color(0, 0, 255));
        jToFolderDrop3.setText(">");
        jToFolderDrop3.setToolTipText("Select volume/folder");
        jToFolderDrop3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToFolderDrop3ActionPerformed(evt);
            }
        });

        jToFolderDrop4.setFont(new java.awt.Font("Dialog", 1, 10));
        jToFolderDrop4.setForeground(new java.awt.Color(0, 0, 255));
        jToFolderDrop4.setText(">");
        jToFolderDrop4.setToolTipText("Select volume/folder");
        jToFolderDrop4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToFolderDrop4ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jFromVols1Layout = new org.jdesktop.layout.GroupLayout(jFromVols1);
        jFromVols1.setLayout(jFromVols1Layout);
        jFromVols1Layout.setHorizontalGroup(
            jFromVols1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jFromVols1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jFromVols1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jFromVols1Layout.createSequentialGroup()
                        .add(jToFolderDrop4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jToFolder4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 212, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jFromVols1Layout.createSequentialGroup()
                        .add(jToFolderDrop3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jToFolder3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 212, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jFromVols1Layout.createSequentialGroup()
                        .add(jToFolderDrop2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jToFolder2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 212, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jFromVols1Layout.createSequentialGroup()
                        .add(jToFolderDrop1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jToFolder1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 212, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jFromVols1Layout.setVerticalGroup(
            jFromVols1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jFromVols1Layout.createSequentialGroup()
                .add(jFromVols1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jToFolder1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToFolderDrop1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                .add(jFromVols1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jToFolder2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToFolderDrop2))
                .add(18, 18, 18)
                .add(jFromVols1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jToFolder3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToFolderDrop3))
                .add(18, 18, 18)
                .add(jFromVols1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jToFolder4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToFolderDrop4))
                .addContainerGap())
        );

        // Clears every slot and field. convert_start disables it, so a running job never has its
        // slots cleared under it.
        clear_butt.setText("Clear All");
        clear_butt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clear_buttActionPerformed(evt);
            }
        });

        // Starts the copy job. The job then checks that the destinations are }CLP{ volumes before
        // copying anything.
        jCopy.setText("Non-Fragmented Copy");
        jCopy.setToolTipText("Make a non-fragmented copy of files to formatted CF cards (chosen above) to play on Flash XDR/nanoFlash");
        jCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCopyActionPerformed(evt);
            }
        });

        // The two folder panels sit side by side, and the Clear, Convert and Copy buttons share
        // one baseline beneath them.
        org.jdesktop.layout.GroupLayout jImportPanelLayout = new org.jdesktop.layout.GroupLayout(jImportPanel);
        jImportPanel.setLayout(jImportPanelLayout);
        jImportPanelLayout.setHorizontalGroup(
            jImportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jImportPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jImportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jImportPanelLayout.createSequentialGroup()
                        .add(jFromVols, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(jFromVols1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(39, 39, 39))
                    .add(jImportPanelLayout.createSequentialGroup()
                        .add(clear_butt)
                        .add(187, 187, 187)
                        .add(convert_butt)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 123, Short.MAX_VALUE)
                        .add(jCopy)
                        .add(77, 77, 77)))
                )
        );
        jImportPanelLayout.setVerticalGroup(
            jImportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jImportPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jImportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jFromVols1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jFromVols, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 26, Short.MAX_VALUE)
                .add(jImportPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(clear_butt)
                    .add(convert_butt)
                    .add(jCopy))
                .addContainerGap())
        );

        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(51, 102, 255)));

        // Two status lines. The jobs overwrite both with progress, and jStatus2 also receives
        // cancellation and summary text.
        jStatus1.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jStatus1.setForeground(new java.awt.Color(51, 102, 255));
        jStatus1.setText("Convert XDCAM (EX, HD or HD 4:2:2) .MOV files to (Flash XDR/nanoFlash) .MXF files.");

        jStatus2.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jStatus2.setForeground(new java.awt.Color(51, 102, 255));
        jStatus2.setText("Or make a non-fragmented copy of recorded files to CF cards for playing.");

        // Shown only between convert_start and convert_stop. Its handler sets the cancel request
        // and waits for the job to stop.
        cancel_button.setText("Cancel");
        cancel_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel_buttonActionPerformed(evt);
            }
        });

        // Status lines and the progress bar share the width, and Cancel sits to their right on
        // jStatus2's baseline.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jProgressBar1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jStatus1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jStatus2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancel_button)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(20, 20, 20)
                .add(jStatus1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cancel_button)
                    .add(jStatus2))
                .add(12, 12, 12)
                .add(jProgressBar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // From top to bottom: a 15-pixel strip for w_popup_window, the status panel, a gap, and
        // then the import panel.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, w_popup_window, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jImportPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(w_popup_window, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(5, 5, 5)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jImportPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(20, 20, 20))
        );
        // Sizes the frame to these preferred sizes; main then centres it on screen.
        pack();
    }// </editor-fold>//GEN-END:initComponents


// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:variables
    private javax.swing.JButton jToFolderDrop4;
    private javax.swing.JButton jToFolderDrop3;
    private javax.swing.JButton jToFolderDrop2;
    private javax.swing.JButton jToFolderDrop1;
    private javax.swing.JButton clear_butt;
    private javax.swing.JButton jCopy;
    private javax.swing.JButton cancel_button;
    private javax.swing.JButton convert_butt;
    private javax.swing.JButton jFolderDrop4;
    private javax.swing.JButton jFolderDrop3;
    private javax.swing.JButton jFolderDrop2;
    private javax.swing.JButton jFolderDrop1;
    private javax.swing.JLabel jStatus2;
    private javax.swing.JLabel jStatus1;
    private javax.swing.JPanel jImportPanel;
    private javax.swing.JPanel jFromVols1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jFromVols;
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JTextField jFolder1;
    /**
     * This instance serves only to call the static showMessageDialog with a null parent, so each
     * dialog is centred on screen rather than over this frame.
     */
    private javax.swing.JOptionPane w_popup_window;
    private javax.swing.JTextField jToFolder1;
    private javax.swing.JTextField jFolder3;
    private javax.swing.JTextField jToFolder3;
    private javax.swing.JTextField jFolder2;
    private javax.swing.JTextField jFolder4;
    private javax.swing.JTextField jToFolder2;
    private javax.swing.JTextField jToFolder4;
// End of variables declaration//GEN-END:variables

     private void jFolderDrop1ActionPerformed(java.awt.event.ActionEvent evt) {
		// Several picks: the selected entries fill slots 0 to 3 in the order getSelectedFiles
		// returns them. Entries past the fourth are ignored, and slots beyond the number chosen
		// keep any earlier pick.
		fc.setMultiSelectionEnabled(true);
        fc.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
        fc.setApproveButtonText("Choose (up to 4 at the same level)");

        int returnVal = fc.showOpenDialog(this);

		if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
                        File temp_files[] = fc.getSelectedFiles();

                        // Slot 0 is always overwritten on approval; the length checks below guard
                        // slots 1 to 3.
                        dirs_from[0] = temp_files[0];
                        jFolder1.setText(dirs_from[0].getAbsolutePath());
                        pathsFrom[0] = new String(dirs_from[0].getAbsolutePath());

                        if(temp_files.length > 1){
                                dirs_from[1] = temp_files[1];
                                jFolder2.setText(dirs_from[1].getAbsolutePath());
                                pathsFrom[1] = new String(dirs_from[1].getAbsolutePath());
                        }

						if(temp_files.length > 2){
                                dirs_from[2] = temp_files[2];
                                jFolder3.setText(dirs_from[2].getAbsolutePath());
                                pathsFrom[2] = new String(dirs_from[2].getAbsolutePath());
                        }

						 if(temp_files.length > 3){
                                dirs_from[3] = temp_files[3];
                                jFolder4.setText(dirs_from[3].getAbsolutePath());
                                pathsFrom[3] = new String(dirs_from[3].getAbsolutePath());
                        }

                }
}

/**
 * Single pick for slot 1, files or directories. Cancelling the dialog leaves the slot as it was.
 */
private void jFolderDrop2ActionPerformed(java.awt.event.ActionEvent evt) {
		fc.setMultiSelectionEnabled(false);
	fc.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
	fc.setApproveButtonText("Choose");
	int returnVal = fc.showOpenDialog(this);
    if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
		 dirs_from[1] = fc.getSelectedFile();
         pathsFrom[1] = new String(dirs_from[1].getAbsolutePath());
            jFolder2.setText(fc.getSelectedFile().getAbsolutePath());

	}
}

/**
 * Same as the row 2 handler, for slot 2.
 */
private void jFolderDrop3ActionPerformed(java.awt.event.ActionEvent evt) {
		fc.setMultiSelectionEnabled(false);
	fc.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
	fc.setApproveButtonText("Choose");
	int returnVal = fc.showOpenDialog(this);
    if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
		 dirs_from[2] = fc.getSelectedFile();
         pathsFrom[2] = new String(dirs_from[2].getAbsolutePath());
           jFolder3.setText(fc.getSelectedFile().getAbsolutePath());
    }
}

/**
 * Same as the row 2 handler, for slot 3.
 */
private void jFolderDrop4ActionPerformed(java.awt.event.ActionEvent evt) {
		fc.setMultiSelectionEnabled(false);
	fc.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
	fc.setApproveButtonText("Choose");
	int returnVal = fc.showOpenDialog(this);
    if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
		 dirs_from[3] = fc.getSelectedFile();
	 pathsFrom[3] = new String(dirs_from[3].getAbsolutePath());
           jFolder4.setText(fc.getSelectedFile().getAbsolutePath());
	}
}

/**
 * Starts the convert job. It counts the .mov files in the filled slots, converts each to a free
 * .mxf name in the slot's destination (adding further parts when the native call asks), logs
 * failures, and ends with a summary dialog.
 */
private void convert_buttActionPerformed(java.awt.event.ActionEvent evt) {
		// clicked blocks a second job from either button until convert_stop clears it, and
		// proceed_to_cancel until the Cancel handler has seen the last job end.
		if(clicked || proceed_to_cancel)
			return;

	clicked = true;

        // Disables every picker and job button so the slot arrays cannot change while the worker
        // reads them. Cancel becomes visible.
        convert_start();
        cancel_done = false;
	cancel_button.setVisible(true);

         // The whole job runs in construct. Every exit path calls convert_stop, which clears
         // clicked and sets the cancel_done that Cancel and window close wait on.
         SwingWorker worker = new SwingWorker() {
                public Object construct() {

                // Counter for output name clashes. It is kept across the parts of one source, so
                // later parts continue the numbering.
                int tag_on = 1;
				int x;
				// Set when this slot's destination was filled in by default; it tells the slot end
				// to put null back.
				boolean reset_path_to = false;
				int num_files = 0;
				int files_completed = 0;
				int files_converted = 0;
				int temp_ctr;
				int ret;
				File file_from;
				String temp;
				String size_str;

				                jStatus2.setText("Converting Qt to MXF.. ");

				//check how many mov files we have to convert
				for(int p=0;p<4;p++){
				// First pass only counts, for the 'n of m' text. A directory counts its .mov
				// entries, while a single chosen file counts as one whatever its extension.
				if(pathsFrom[p] != null){
                        if(dirs_from[p].isFile() == false){
							files_list = dirs_from[p].list();
							cf_vol_flag = false;
							for(x=0;x<files_list.length;x++){
								// A directory holding an entry named }CLP{ is treated as a volume.
								// The slot is repointed at that entry and pathsFrom is rewritten,
								// so the second pass, and any later run, works inside it.
								if(files_list[x].equals("}CLP{")){
									cf_vol_flag = true;
									break;
								}
							}
							if(cf_vol_flag == true){
								dirs_from[p] = new java.io.File(pathsFrom[p], "}CLP{");
								pathsFrom[p] = new String(dirs_from[p].getAbsolutePath());
								files_list = dirs_from[p].list();
							}//end of nested if
							// Case is ignored, so CLIP.MOV and clip.mov both count.
							for(x=0;x<files_list.length;x++){
								if(files_list[x].toLowerCase().endsWith(".mov"))
								num_files++;
								}
						}else{
								num_files++;	//just single file
						}
					}//end of outer if
				}//end of for

				 // Second pass: converts slot by slot, in order 0 to 3.
				 for(int p=0;p<4;p++){
				if(pathsFrom[p] != null){

                        // Directory branch: each .mov entry in the slot's directory is converted
                        // in listing order.
                        if(dirs_from[p].isFile() == false){	//not a file, must be a directory
							files_list = dirs_from[p].list();

							cf_vol_flag = false;
							for(x=0;x<files_list.length;x++){
								if(files_list[x].equals("}CLP{")){
									cf_vol_flag = true;
									break;
								}
							}
							if(cf_vol_flag == true){
								dirs_from[p] = new java.io.File(pathsFrom[p], "}CLP{");
								pathsFrom[p] = new String(dirs_from[p].getAbsolutePath());
								files_list = dirs_from[p].list();
							}//end of nested if
							// No destination was chosen, so output goes beside the sources.
							// reset_path_to restores null after the slot, so the default is taken
							// again on the next run.
							if(pathsTo[p] == null){
	                        	pathsTo[p] = new String(pathsFrom[p]); //don't care where so stick it in sources folder
								reset_path_to = true;
                        	}
							// The directory branch tests only the suffix of the destination. The
							// single-file branch below accepts }CLP{ anywhere in the path.
							no_frag[p] = 0;	//copy of mxf file is fragmented
							if(pathsTo[p].endsWith("}CLP{")){
								no_frag[p] = 1;
							}
							for(x=0;x<files_list.length;x++){
								if(files_list[x].toLowerCase().endsWith(".mov")){
									// Drops the last four characters. For example, A001C003.mov
									// gives the stem A001C003 and the first choice A001C003.mxf.
									temp_ctr = files_list[x].length();
									temp = files_list[x].substring(0, temp_ctr-4);
	                        		file_name = temp.concat(".mxf");	//replace .mov with .mxf
	                        		tag_on = 1;
	                        	try{
									// If that name exists, the loop tries stem_1.mxf, stem_2.mxf
									// and so on until a name is free. It then creates the file
									// empty, which reserves the name for the next search.
									file_to = new java.io.File(pathsTo[p], file_name);
					                while(file_to.exists() == true) {
						                file_name = temp.concat("_" + tag_on + ".mxf");
						                file_to = new java.io.File(pathsTo[p], file_name);
						                tag_on++;
					                }

	                        		file_to.createNewFile();
			                }catch (IOException exc) {
					                System.out.println("could not create file");
					                w_popup_window.showMessageDialog(null, "Could not create file:" + file_name + ":  \n" + exc.getMessage(), "Could not create file", JOptionPane.WARNING_MESSAGE);
                        if(log_open == true){
                                try{
                                        out.close();
                                }catch (IOException er) {};
                                log_open = false;
                        }
                        convert_stop();
					                return new Object();
			                }

	                		// Source path joined with '/'; java.io.File accepts this separator on
	                		// Windows as well.
	                		file_from = new java.io.File(pathsFrom[p] + "/" + files_list[x]);
					size_str = get_size_as_string(file_from.length());

                jStatus1.setForeground(purpleColor);
                jStatus2.setForeground(greenColor);
                jStatus1.setText(files_completed + " of " + num_files + " files completed.");
                jStatus2.setText("Converting to " + file_name + ", " + size_str + " ...");

                                        // Over the limit, the native call is skipped and
                                        // ERR_TOO_LARGE takes the normal error path, so the source
                                        // is logged and counted as completed but not converted.
                                        if(file_from.length() > (MULTIPLE_4GIG*SIZE_4GIG)){
                                        	ret = ERR_TOO_LARGE;
                                        }else{
	                					// The code treats 0 as done, MORE_FILES_TO_COME as a
	                					// request for another part, and anything else as an error
	                					// for error_check.
	                					ret = fileconvertToMxf( pathsFrom[p] + "/" + files_list[x], file_to.getAbsolutePath(), no_frag[p]);
                                            // Each round picks the next free name, creates it and
                                            // has genNextMxf fill it. Because file_to already
                                            // exists, the first try is stem_<tag_on>.mxf. For
                                            // A.mov with no old outputs this gives A.mxf, then
                                            // A_1.mxf, then A_2.mxf. A cancel request stops the
                                            // loop before the next part.
                                            while((ret == MORE_FILES_TO_COME) && (proceed_to_cancel == false)){
                                                try{
                                                    while(file_to.exists() == true) {
                                                        file_name = temp.concat("_" + tag_on + ".mxf");
                                                        file_to = new java.io.File(pathsTo[p], file_name);
                                                        tag_on++;
                                                    }

                                                    file_to.createNewFile();
                                                }catch (IOException exc) {
                                                    System.out.println("could not create file");
                                                    w_popup_window.showMessageDialog(null, "Could not create file:" + file_name + ":  \n" + exc.getMessage(), "Could not create file", JOptionPane.WARNING_MESSAGE);
                                                    if(log_open == true){
                                    	                try{
                                            	            out.close();
                                    	                }catch (IOException er) {};
                                                        log_open = false;
                                                    }
                                                    convert_stop();
                                                    return new Object();
                                                }
                                                jStatus2.setText("Converting to partial: " + file_name + ", 3.5 Gbytes ...");
                                                // Mode 0 and the slot's no_frag flag, on the path of
                                                // the part file just created.
                                                ret = genNextMxf(file_to.getAbsolutePath(), 0, no_frag[p]);
                                            }//end of while
                                        }
						System.out.println("returned " + ret);
						// On a nonzero result, error_check logs it or shows the full-disk dialog,
						// and the current output is deleted. The source counts as completed but
						// not converted. A full disk instead ends the whole job before counting.
						if(ret != 0){
								error_check(ret, files_list[x]);
								if(ret == ERR_FULLDISK){

									file_to.delete();	//kill failed file
									// convert_stop re-enables the controls before the red text is
									// set, so this message remains the last status.
									convert_stop();

                							jStatus2.setForeground(redColor);	//ran out of disk space
			                				jStatus2.setText("Disk is full, cancelled.");
	                						return new Object();
                				}

								                file_to.delete();		//kill failed file


						}else
							files_converted++;

						// Counts handled files, successful or not, for the progress and cancel
						// text.
						files_completed++;

                	// Cancel is checked only here, after a file is fully handled. The status then
                	// shows how many finished, and the log is closed before the job ends.
                	if(proceed_to_cancel == true){
                	        jStatus2.setText("Cancelled");
                	        jStatus1.setText(files_completed + " of " + num_files + " files completed.");
                            if(log_open == true){
                                    try{
                                            out.close();
                                    }catch (IOException er) {};
                                    log_open = false;
                            }
                            log_written = false;
                            convert_stop();
                	        return new Object();
                	}


					}//end of if mov file
						}//end of for loop going through mov files in dir
				}else{ //just a file, not a directory
					// A single chosen file is converted only if its path ends in .mov in any case.
					// Other files are passed over, though the first pass counted them.
					if(pathsFrom[p].toLowerCase().endsWith(".mov") == true){
					if(pathsTo[p] == null){
	                        	// Default destination for a single file is its parent folder,
	                        	// undone after the slot like the directory default.
	                        	pathsTo[p] = dirs_from[p].getParent();
								reset_path_to = true;
                        	}
							no_frag[p] = 0;	//copy of mxf file is fragmented
							// Here }CLP{ anywhere in the destination path sets the flag.
							if(pathsTo[p].indexOf("}CLP{") > -1){
								no_frag[p] = 1;
							}
									// Same stem rule as the directory branch, applied to the
									// chosen file's name.
									temp_ctr = dirs_from[p].getName().length();
									temp = dirs_from[p].getName().substring(0, temp_ctr-4);
	                        		file_name = temp.concat(".mxf");	//replace .mov with .mxf

	                        		tag_on = 1;
	                        	try{
									// Same free-name search and empty-file reservation as in the
									// directory branch.
									file_to = new java.io.File(pathsTo[p], file_name);
					                while(file_to.exists() == true) {
						                file_name = temp.concat("_" + tag_on + ".mxf");
						                file_to = new java.io.File(pathsTo[p], file_name);
						                tag_on++;
					                }

	                        		file_to.createNewFile();
			                }catch (IOException exc) {
					                System.out.println("could not create file");
					                w_popup_window.showMessageDialog(null, "Could not create file:" + file_name + ":  \n" + exc.getMessage(), "Could not create file", JOptionPane.WARNING_MESSAGE);
                        if(log_open == true){
                                try{
                                        out.close();
                                }catch (IOException er) {};
                                log_open = false;
                        }
                        convert_stop();
                        return new Object();
			                }

	                size_str = get_size_as_string(dirs_from[p].length());

                                jStatus1.setForeground(purpleColor);
                jStatus2.setForeground(greenColor);
                                jStatus1.setText(files_completed + " of " + num_files + " completed.");
                jStatus2.setText("Converting to " + file_name + ", " + size_str + " ...");

                    			// Same limit check as in the directory branch, against the chosen
                    			// file's length.
                    			if(dirs_from[p].length() > (MULTIPLE_4GIG*SIZE_4GIG)){
                                        	ret = ERR_TOO_LARGE;
                    			}else{
											// The chosen path is passed whole, because pathsFrom
											// already names the file itself.
											ret = fileconvertToMxf( pathsFrom[p], file_to.getAbsolutePath(), no_frag[p]);
                                            while((ret == MORE_FILES_TO_COME) && (proceed_to_cancel == false)){
                                                try{
                                                    while(file_to.exists() == true) {
                                                        file_name = temp.concat("_" + tag_on + ".mxf");
                                                        file_to = new java.io.File(pathsTo[p], file_name);
                                                        tag_on++;
                                                    }

                                                    file_to.createNewFile();
                                                }catch (IOException exc) {
                                                    System.out.println("could not create file");
                                                    w_popup_window.showMessageDialog(null, "Could not create file:" + file_name + ":  \n" + exc.getMessage(), "Could not create file", JOptionPane.WARNING_MESSAGE);
                                                    if(log_open == true){
                                    	                try{
                                            	            out.close();
                                    	                }catch (IOException er) {};
                                        	            log_open = false;
                                	                }
                                                    convert_stop();
                                                    return new Object();
                                                }
                                                jStatus2.setText("Converting to partial: " + file_name + ", 3.5 Gbytes ...");
                                                ret = genNextMxf(file_to.getAbsolutePath(), 0, no_frag[p]);
                                            }//end of while
                    			}
											System.out.println("returned " + ret);
											// Same result handling as in the directory branch,
											// with the chosen file's name in any log line.
											if(ret != 0){
											error_check(ret, dirs_from[p].getName() );
											if(ret == ERR_FULLDISK){
												file_to.delete();	//kill failed file
												convert_stop();
						                		jStatus2.setForeground(redColor);	//ran out of disk space

			                						jStatus2.setText("Disk is full, cancelled.");
	                								return new Object();
                							}
                							        file_to.delete();				//kill failed file
											}else
												files_converted++;

											files_completed++;

                    if(proceed_to_cancel == true){
                            jStatus2.setText("Cancelled");
                            jStatus1.setText(files_completed + " of " + num_files + " files completed.");
                            if(log_open == true){
                                    try{
                                            out.close();
                                    }catch (IOException er) {};
                                    log_open = false;
                            }
                            log_written = false;
                            convert_stop();
                            return new Object();
                    }
							}//end of if mov file
						}//end of if
	// Only a defaulted destination is cleared; a chosen one stays set for the next run.
	if(reset_path_to == true)
		pathsTo[p] = null;
	reset_path_to = false;

	// Each slot's log is in that slot's destination folder. Closing the writer here means the next
	// slot's first error opens the log in its own folder.
	if(log_open == true){
	                try{
                    out.close();
					}catch (IOException er) {};
                    log_open = false;
	}

}else
	System.out.println("skip ");
}//end of for

// files_converted counts successes, and num_files is the first pass's total. For example, four
// .mov files with one unreadable give '3 of 4 files converted' and the 'Check logs' dialog.
if(log_written == true){
		w_popup_window.showMessageDialog(null, files_converted + " of " + num_files + " files converted. \nCheck logs in destination folder(s).", "Check logs", JOptionPane.WARNING_MESSAGE);
		log_written = false;
        jStatus2.setText(files_converted + " of " + num_files + " converted. See destination folder logs for details.");
}else{
		w_popup_window.showMessageDialog(null, files_converted + " of " + num_files + " files converted.", "Success", JOptionPane.WARNING_MESSAGE);
        jStatus2.setText(files_converted + " of " + num_files + " files converted.");
  }

  jStatus1.setText(files_completed + " of " + num_files + " files completed.");
        convert_stop();
        return new Object();
    }
         };
         worker.start();
}

/**
 * Several directory picks: they fill destination slots 0 to 3 in order. A chosen directory holding
 * a }CLP{ entry is replaced by that entry, and that form is what the copy job requires.
 */
private void jToFolderDrop1ActionPerformed(java.awt.event.ActionEvent evt) {
		fc.setMultiSelectionEnabled(true);
    	fc.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
        fc.setApproveButtonText("Choose (up to 4 at the same level)");

        int returnVal = fc.showOpenDialog(this);

		if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
                        File temp_files[] = fc.getSelectedFiles();

                        int x;
                        dirs_to[0] = temp_files[0];
                        pathsTo[0] = new String(dirs_to[0].getAbsolutePath());
                        // Uses the shared files_list field. convert_start disables these buttons
                        // during a job, so this never overlaps the convert job's listing.
                        files_list = dirs_to[0].list();
                        cf_vol_flag = false;
                        for(x=0;x<files_list.length;x++){
				if(files_list[x].equals("}CLP{")){
					cf_vol_flag = true;
					break;
				}
			}
                        if(cf_vol_flag == true){
				dirs_to[0] = new java.io.File(pathsTo[0], "}CLP{");
				pathsTo[0] = new String(dirs_to[0].getAbsolutePath());
			}
				// The field shows the final slot path, including the step into }CLP{.
				jToFolder1.setText(dirs_to[0].getAbsolutePath());
				pathsTo[0] = new String(dirs_to[0].getAbsolutePath());
                        if(temp_files.length > 1){
                                dirs_to[1] = temp_files[1];
								pathsTo[1] = new String(dirs_to[1].getAbsolutePath());
                        		files_list = dirs_to[1].list();
                        		cf_vol_flag = false;
                        		for(x=0;x<files_list.length;x++){
						if(files_list[x].equals("}CLP{")){
							cf_vol_flag = true;
							break;
						}
					}
                        		if(cf_vol_flag == true){
					dirs_to[1] = new java.io.File(pathsTo[1], "}CLP{");
					pathsTo[1] = new String(dirs_to[1].getAbsolutePath());
				}
                                jToFolder2.setText(dirs_to[1].getAbsolutePath());
				pathsTo[1] = new String(dirs_to[1].getAbsolutePath());
                        }
			if(temp_files.length > 2){
                                dirs_to[2] = temp_files[2];
				pathsTo[2] = new String(dirs_to[2].getAbsolutePath());
                        	files_list = dirs_to[2].list();
                        	cf_vol_flag = false;
                        	for(x=0;x<files_list.length;x++){
					if(files_list[x].equals("}CLP{")){
						cf_vol_flag = true;
						break;
					}
				}
                        	if(cf_vol_flag == true){
					dirs_to[2] = new java.io.File(pathsTo[2], "}CLP{");
					pathsTo[2] = new String(dirs_to[2].getAbsolutePath());
				}
                                jToFolder3.setText(dirs_to[2].getAbsolutePath());
				pathsTo[2] = new String(dirs_to[2].getAbsolutePath());
                        }
			 if(temp_files.length > 3){
                                dirs_to[3] = temp_files[3];
				pathsTo[3] = new String(dirs_to[3].getAbsolutePath());
                        	files_list = dirs_to[3].list();
                        	cf_vol_flag = false;
                        	for(x=0;x<files_list.length;x++){
					if(files_list[x].equals("}CLP{")){
						cf_vol_flag = true;
						break;
					}
				}
                        	if(cf_vol_flag == true){
					dirs_to[3] = new java.io.File(pathsTo[3], "}CLP{");
					pathsTo[3] = new String(dirs_to[3].getAbsolutePath());
				}
                                jToFolder4.setText(dirs_to[3].getAbsolutePath());
				pathsTo[3] = new String(dirs_to[3].getAbsolutePath());
                        }

	}
}

/**
 * Single destination pick for slot 1, with the same }CLP{ step as the >> button.
 */
private void jToFolderDrop2ActionPerformed(java.awt.event.ActionEvent evt) {
		fc.setMultiSelectionEnabled(false);
	fc.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
	fc.setApproveButtonText("Choose");
	int returnVal = fc.showOpenDialog(this);
    if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
		dirs_to[1] = fc.getSelectedFile();
	   	pathsTo[1] = new String(dirs_to[1].getAbsolutePath());
        files_list = dirs_to[1].list();
        cf_vol_flag = false;
        int x;
        for(x=0;x<files_list.length;x++){
			if(files_list[x].equals("}CLP{")){
				cf_vol_flag = true;
				break;
			}
		}
        if(cf_vol_flag == true){
			dirs_to[1] = new java.io.File(pathsTo[1], "}CLP{");
			pathsTo[1] = new String(dirs_to[1].getAbsolutePath());
		}
	   	pathsTo[1] = new String(dirs_to[1].getAbsolutePath());
	   	jToFolder2.setText(dirs_to[1].getAbsolutePath());
	   		}
}

/**
 * Same as the row 2 destination handler, for slot 2.
 */
private void jToFolderDrop3ActionPerformed(java.awt.event.ActionEvent evt) {
		fc.setMultiSelectionEnabled(false);
	fc.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
	fc.setApproveButtonText("Choose");
	int returnVal = fc.showOpenDialog(this);
    if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
		dirs_to[2] = fc.getSelectedFile();
	   	pathsTo[2] = new String(dirs_to[2].getAbsolutePath());
        files_list = dirs_to[2].list();
        cf_vol_flag = false;
        int x;
        for(x=0;x<files_list.length;x++){
			if(files_list[x].equals("}CLP{")){
				cf_vol_flag = true;
				break;
			}
		}
        if(cf_vol_flag == true){
			dirs_to[2] = new java.io.File(pathsTo[2], "}CLP{");
			pathsTo[2] = new String(dirs_to[2].getAbsolutePath());
		}
	pathsTo[2] = new String(dirs_to[2].getAbsolutePath());
	jToFolder3.setText(dirs_to[2].getAbsolutePath());
    }
}

/**
 * Same as the row 2 destination handler, for slot 3.
 */
private void jToFolderDrop4ActionPerformed(java.awt.event.ActionEvent evt) {
		fc.setMultiSelectionEnabled(false);
	fc.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
	fc.setApproveButtonText("Choose");
	int returnVal = fc.showOpenDialog(this);
    if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
		dirs_to[3] = fc.getSelectedFile();
	   	pathsTo[3] = new String(dirs_to[3].getAbsolutePath());
        files_list = dirs_to[3].list();
        cf_vol_flag = false;
        int x;
        for(x=0;x<files_list.length;x++){
			if(files_list[x].equals("}CLP{")){
				cf_vol_flag = true;
				break;
			}
		}
        if(cf_vol_flag == true){
			dirs_to[3] = new java.io.File(pathsTo[3], "}CLP{");
			pathsTo[3] = new String(dirs_to[3].getAbsolutePath());
		}
	   	pathsTo[3] = new String(dirs_to[3].getAbsolutePath());
	   	jToFolder4.setText(dirs_to[3].getAbsolutePath());
	   		}
}

/**
 * With no job running this returns at once and EXIT_ON_CLOSE ends the program. Otherwise it sets
 * the cancel flag and keeps polling every 500 ms until convert_stop sets cancel_done, while the
 * event thread goes on dispatching, so the job's dialogs can still be answered. The window
 * therefore closes only after the current file is finished.
 */
private void formWindowClosing(java.awt.event.WindowEvent evt) {
		if(cancel_done == true)
        	return;
		final java.awt.SecondaryLoop wait_loop = getToolkit().getSystemEventQueue().createSecondaryLoop();

 			 SwingWorker worker3 = new SwingWorker() {
                public Object construct() {
					proceed_to_cancel = true;
                    jStatus2.setForeground(redColor);
                    jStatus2.setText("Closing - completing current file, please wait...");
	            while(cancel_done == false){
                    		try {
						Thread.sleep(500);
                    		} catch(InterruptedException ie){ }
            	}
					wait_loop.exit();

    				return new Object();
			}
         };
         worker3.start();
         wait_loop.enter();
		}

 /**
  * Sets the cancel request and waits in its own worker, so the event thread stays free. The job
  * sees the request only after a file is handled or before the next output part.
  */
 private void cancel_buttonActionPerformed(java.awt.event.ActionEvent evt) {

            SwingWorker worker2 = new SwingWorker() {
                public Object construct() {

                        proceed_to_cancel = true;
                        jStatus2.setForeground(redColor);
                        jStatus2.setText("Cancelling - completing current file, please wait...");

                        while(cancel_done == false){
                                // Rewritten every half second while waiting, because the job's
                                // status updates can replace it before the job stops.
                                jStatus2.setText("Cancelling - completing current file, please wait...");
                                try {
                                        Thread.sleep(500);
                                } catch(InterruptedException ie){ }
                        }


                        // proceed_to_cancel is cleared only after the job has ended, and after
                        // this text, which a next job would otherwise find overwritten. Clearing it
                        // sooner could let the running job miss the request. Leaving it set would
                        // stop the next job after its first file.
                        jStatus2.setText("Cancelled");
                        proceed_to_cancel = false;
                    return new Object();
            }
         };
         worker2.start();

}

 /**
  * Empties all eight slots and their text fields. It cannot run during a job, because
  * convert_start disables it.
  */
 private void clear_buttActionPerformed(java.awt.event.ActionEvent evt) {
int ctr;
	for(ctr=0;ctr<4;ctr++){
		if(dirs_from[ctr] != null)
		dirs_from[ctr] = null;
		if(pathsFrom[ctr] != null)
		pathsFrom[ctr] = null;
		if(dirs_to[ctr] != null)
		dirs_to[ctr] = null;
		if(pathsTo[ctr] != null)
		pathsTo[ctr] = null;
	}
	jFolder1.setText(" ");
	jFolder2.setText(" ");
	jFolder3.setText(" ");
	jFolder4.setText(" ");
	jToFolder1.setText(" ");
	jToFolder2.setText(" ");
	jToFolder3.setText(" ");
	jToFolder4.setText(" ");

	int ret = fileconvertToQt("foo", "foo");
	System.out.println("returned " + ret);
}



/**
 * Starts the non-fragmented copy job. It counts every entry in the filled slots, refuses to run
 * unless each filled slot has a }CLP{ destination, then copies each entry under a free name with
 * filecopyNonFrag and ends with a summary.
 */
private void jCopyActionPerformed(java.awt.event.ActionEvent evt) {

		if(clicked || proceed_to_cancel)
			return;

	clicked = true;

        convert_start();
        cancel_done = false;
	cancel_button.setVisible(true);

         SwingWorker worker2 = new SwingWorker() {
                public Object construct() {

                int tag_on = 1;
				int x;
				boolean reset_path_to = false;

				// Local files_list and cf_vol_flag shadow the fields of the same names, so this
				// job leaves those fields alone.
				String files_list[] = {"foo"};
				boolean cf_vol_flag = false;
				int num_files = 0;
				int files_completed = 0;

				int files_converted = 0;
				int temp_ctr;
				int ret;
				File file_from;
				String temp;
				String temp2;
				String size_str;

                jStatus2.setText("Copying (non-fragmented) .. ");

                //count how many files we have to copy
                for(int p=0;p<4;p++){
				// Counting pass. Every directory entry counts, not only .mov files, because the
				// copy pass copies them all. A }CLP{ entry repoints the slot, as in convert.
				if(pathsFrom[p] != null){
					if(dirs_from[p].isFile() == false){
							files_list = dirs_from[p].list();
							cf_vol_flag = false;
							for(x=0;x<files_list.length;x++){
								if(files_list[x].equals("}CLP{")){
									cf_vol_flag = true;
									break;
								}
							}
							if(cf_vol_flag == true){
								dirs_from[p] = new java.io.File(pathsFrom[p], "}CLP{");
								pathsFrom[p] = new String(dirs_from[p].getAbsolutePath());
								files_list = dirs_from[p].list();
							}//end of nested if
							for(x=0;x<files_list.length;x++){
								num_files++;
							}

					}else{
						num_files++;
					}
				}//end of outer if
			}//end of for


                for(int p=0;p<4;p++){
				// Checked before any copy starts. A slot fails if it has a source but no
				// destination, or a destination not ending in }CLP{. One failing slot ends the job
				// with a warning, and nothing is copied.
				if(( (pathsFrom[p] != null) && (pathsTo[p] == null) ) || (( pathsTo[p] != null) && (pathsTo[p].endsWith("}CLP{") == false)) ){
					 System.out.println("could not create file");
                                        w_popup_window.showMessageDialog(null, "Missing destination CF card volume(s)", "Missing Destination folders", JOptionPane.WARNING_MESSAGE);
                                        if(log_open == true){
                                                try{
                                                        out.close();
                                                }catch (IOException er) {};
                                                log_open = false;
                                        }
                                        convert_stop();
                                        jStatus2.setText(" ");
                                        return new Object();

				}
			}


			for(int p=0;p<4;p++){
			if(pathsFrom[p] != null){

					if(dirs_from[p].isFile() == false){
							files_list = dirs_from[p].list();
							cf_vol_flag = false;
							for(x=0;x<files_list.length;x++){
							if(files_list[x].equals("}CLP{")){
								cf_vol_flag = true;
								break;
							}
						}
						if(cf_vol_flag == true){
							dirs_from[p] = new java.io.File(pathsFrom[p], "}CLP{");
							pathsFrom[p] = new String(dirs_from[p].getAbsolutePath());
							files_list = dirs_from[p].list();
						}//end of nested if

						// Every listed entry is copied, whatever its extension.
						for(x=0;x<files_list.length;x++){

							temp_ctr = files_list[x].length();

								// Names of five or more characters split into a stem and the last
								// four characters. For example, A001C003.MOV gives A001C003 and
								// .MOV, so a clash yields A001C003_1.MOV. Shorter names keep the
								// whole name as the stem.
								if(files_list[x].length() < 5){
									temp = files_list[x];
									temp2 = "1";
									file_name = temp;
								} else{

									temp = files_list[x].substring(0, temp_ctr-4);
									temp2 = files_list[x].substring(temp_ctr-4);
									file_name = temp.concat(temp2);
								}

	                        tag_on = 1;
	                        try{
							// The first choice is the source's own name; clashes then get _1, _2
							// and so on before the suffix.
							file_to = new java.io.File(pathsTo[p], file_name);
					                while(file_to.exists() == true) {
						                file_name = temp.concat("_" + tag_on + temp2);
						                file_to = new java.io.File(pathsTo[p], file_name);
						                tag_on++;
					                }

	                        		file_to.createNewFile();
			                }catch (IOException exc) {
					                System.out.println("could not create file");
					                w_popup_window.showMessageDialog(null, "Could not create file:" + file_name + ":  \n" + exc.getMessage(), "Could not create file", JOptionPane.WARNING_MESSAGE);
                                                if(log_open == true){
                                                        try{
                                                                out.close();
                                                        }catch (IOException er) {};
                                                        log_open = false;
                                                }
                                                convert_stop();
                                                jStatus2.setText(" ");
                                                return new Object();
			                }

	                	file_from = new java.io.File(pathsFrom[p] + "/" + files_list[x]);
	                	size_str = get_size_as_string(file_from.length());

                        jStatus1.setForeground(purpleColor);
                        jStatus2.setForeground(greenColor);
                        jStatus1.setText(files_completed + " of " + num_files + " files completed.");
                        jStatus2.setText("Converting " + file_from.getName() + " to " + file_name + ", " + size_str + " ...");
						// A copy allows at most one SIZE_4GIG, 3,950,000,000 bytes, because this
						// job has no multi-part path.
						if(file_from.length() > SIZE_4GIG){
                    		ret = ERR_TOO_LARGE;
                    	}else{
							// Any nonzero result, positive or negative, takes the error path
							// below.
							ret = filecopyNonFrag( pathsFrom[p] + "/" + files_list[x], file_to.getAbsolutePath());
						}
						System.out.println("returned " + ret);
						// Same handling as convert: log, delete the output, and count the file as
						// completed but not copied. A full disk ends the job.
						if(ret != 0){
								error_check(ret, files_list[x]);
								if(ret == ERR_FULLDISK){
									file_to.delete();	//kill failed file
									convert_stop();
                					jStatus2.setForeground(redColor);	//ran out of disk space
	                				jStatus2.setText("Disk is full, cancelled.");
	                				return new Object();
                				}
                                file_to.delete();	//kill failed file
						}else
							files_converted++;

                        files_completed++;

			// Checked only between files, so the copy in progress always finishes first.
			if(proceed_to_cancel == true){
				jStatus2.setText("Cancelled");
                jStatus1.setText(files_completed + " of " + num_files + " files completed.");
                if(log_open == true){
                        try{
                                out.close();
                        }catch (IOException er) {};
                        log_open = false;
                }
                log_written = false;
                convert_stop();
				return new Object();
			}

	}//end of for loop
}else{ 	//just a file, not a directory

				// Single-file source: the same stem split as for directory entries, applied to the
				// chosen file's name.
				temp_ctr = dirs_from[p].getName().length();

				if(dirs_from[p].getName().length() < 5){
					temp = dirs_from[p].getName();
					temp2 = "1";
					file_name = temp;
				} else{

					temp = dirs_from[p].getName().substring(0, temp_ctr-4);
					temp2 = dirs_from[p].getName().substring(temp_ctr-4);
					file_name = temp.concat(temp2);
				}

	                         	tag_on = 1;
	                        	try{
					// The source's own name is tried first, then the stem_n suffix rule applies on
					// a clash.
					file_to = new java.io.File(pathsTo[p], dirs_from[p].getName());
					while(file_to.exists() == true) {
						file_name = temp.concat("_" + tag_on + temp2);
						file_to = new java.io.File(pathsTo[p], file_name);
						tag_on++;
					}
					file_to.createNewFile();
				}catch (IOException exc) {
					System.out.println("could not create file");
					w_popup_window.showMessageDialog(null, "Could not create file:" + file_name + ":  \n" + exc.getMessage(), "Could not create file", JOptionPane.WARNING_MESSAGE);
                                        if(log_open == true){
                                                try{
                                                        out.close();
                                                }catch (IOException er) {};
                                                log_open = false;
                                        }
                                        convert_stop();

                                        jStatus2.setText(" ");
                                        return new Object();
                                }

		size_str = get_size_as_string(dirs_from[p].length());
                        jStatus1.setForeground(purpleColor);
                        jStatus2.setForeground(greenColor);
                        jStatus1.setText(files_completed + " of " + num_files + " completed.");
                        jStatus2.setText("Copying (non-fragmented) " + dirs_from[p].getName() + ", " + size_str + " ...");

						// Same limit as in the directory branch.
						if(dirs_from[p].length() > SIZE_4GIG){
                    		ret = ERR_TOO_LARGE;
                    	}else{
							ret = filecopyNonFrag( pathsFrom[p], file_to.getAbsolutePath());
						}
						System.out.println("returned " + ret);
						if(ret != 0){
								error_check(ret, dirs_from[p].getName());	//print reason for failure to log, count as skip
								if(ret == ERR_FULLDISK){
									file_to.delete();	//kill failed file
									convert_stop();
                					jStatus2.setForeground(redColor);	//ran out of disk space
	                				jStatus2.setText("Disk is full, cancelled.");

                					return new Object();
                				}
                                file_to.delete();	//kill failed file
						}else
							files_converted++;


                        files_completed++;

				if(proceed_to_cancel == true){
					jStatus2.setText("Cancelled");
                    jStatus1.setText(files_completed + " of " + num_files + " files completed.");
                    if(log_open == true){
                            try{
                                    out.close();
                            }catch (IOException er) {};
                            log_open = false;
                    }
                    log_written = false;
                    convert_stop();
			        	return new Object();
				}

}//end of else


				// Closes this slot's log, so the next slot logs into its own destination.
				if(log_open == true){
	                try{
                    out.close();
					}catch (IOException er) {};
                    log_open = false;
				}

}else
	System.out.println("skip ");
}//end of for


// Summary as in convert. files_converted counts successful copies, and num_files counts all
// entries found.
if(log_written == true){
		w_popup_window.showMessageDialog(null, files_converted + " of " + num_files + " files copied. \nCheck logs in destination folder(s).", "Check logs", JOptionPane.WARNING_MESSAGE);
		log_written = false;
        jStatus2.setText(files_converted + " of " + num_files + " copied. See destination folder logs for details.");
}else{
		w_popup_window.showMessageDialog(null, files_converted + " of " + num_files + " files copied.", "Success", JOptionPane.WARNING_MESSAGE);
        jStatus2.setText(files_converted + " of " + num_files + " files copied.");
  }
  jStatus1.setText(files_completed + " of " + num_files + " files completed.");
        convert_stop();
        return new Object();
    }
         };
         worker2.start();

}


    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Builds and shows the frame on the event thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                FileConverter frame = new FileConverter();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

/**
 * Bound from converterlib, which the static block loads when the class initialises. A missing
 * library makes loadLibrary throw UnsatisfiedLinkError before main runs, so the window never
 * opens.
 */
native long fwSetMode(int mode);
/**
 * Called only after a MORE_FILES_TO_COME result, on the path of a newly created part file, with
 * mode 0 and the slot's no_frag.
 */
native int genNextMxf(String path, int mode, int no_frag);
/**
 * Takes the source .mov path, the already created output path and no_frag. Its result is read as
 * 0, MORE_FILES_TO_COME, or an error code.
 */
native int fileconvertToMxf(String s, String t, int no_frag);
native int fileconvertToQt(String s, String t);
native int sendProgressStatus(int progress[]);
/**
 * Takes the source path and the already created destination path. The copy job treats only 0 as
 * success.
 */
native int filecopyNonFrag(String s, String t);

    static {
      System.loadLibrary("converterlib");
    }

     /**
      * Opens FileConverterLog.txt in append mode, so entries from earlier runs remain, and writes
      * a separator heading. log_open is set only if both steps succeed.
      */
     void open_log(){
            try{
                    // The folder comes from file_to, so the log sits beside the current output
                    // file.
                    out = new java.io.BufferedWriter(new java.io.FileWriter((file_to.getParent()) + "/FileConverterLog.txt", true));
                    out.write("\n\n \t** NEXT LOG **\t\n");
                    log_open = true;
            }catch (IOException er) {};

     }

     /**
      * Turns a native result code into a log line, opening the log on first use for each slot.
      * Errors in the source name path_from, while the .mxf, unsupported-file and size errors name
      * file_to. ERR_FULLDISK alone shows a dialog instead and closes any open log; the callers
      * then end the job.
      */
     void error_check(int ret, String path_from){
     switch (ret){
                case ERR_QT_ACC:
                    if(log_open == false){
                        open_log();

                    }
                    try{
                        out.write("\nerror accessing quicktime file: " + path_from);
                        out.flush();
                        // Set only after both write and flush succeed, so a failed write does not
                        // trigger the 'Check logs' dialog.
                        log_written = true;
                    }catch (IOException er) {};

                        break;

                case ERR_QT_PARSE:
                    if(log_open == false){
                        open_log();

                    }
                    try{
                        out.write("\nerror parsing quicktime file: " + path_from);
                        out.flush();
                        log_written = true;
                    }catch (IOException er) {};

                        break;

                case ERR_QT_XDR:
                    if(log_open == false){
                        open_log();

                    }
                    try{
                        out.write("\nnot an XDR generated quicktime file: " + path_from);
                        out.flush();
                        log_written = true;
                    }catch (IOException er) {};

                        break;

                case ERR_MXF:
                    if(log_open == false){
                        open_log();

                    }
                    try{
                        // The .mxf errors name the output file rather than the source.
                        out.write("\nerror accessing mxf file: " + file_to.getName());
                        out.flush();
                        log_written = true;
                    }catch (IOException er) {};

                        break;

                case ERR_MXF_PARSE:
                    if(log_open == false){
                        open_log();

                    }
                    try{
                        out.write("\nerror parsing mxf file: " + file_to.getName());
                        out.flush();
                        log_written = true;
                    }catch (IOException er) {};

                        break;

                case ERR_MXF_XDR:
                    if(log_open == false){
                        open_log();

                    }
                    try{
                        out.write("\nnot an XDR generated mxf file: " + file_to.getName());
                        out.flush();
                        log_written = true;
                    }catch (IOException er) {};
                        break;

                case ERR_QT_UNSUPPORTED:
                    if(log_open == false){
                        open_log();

                    }
                    try{
                        out.write("\nUnsupported Quicktime file: not XDCAM HD 422 nor XDCAM EX file: " + file_to.getName());
                        out.flush();
                        log_written = true;
                    }catch (IOException er) {};

                        break;

                // No log line is written for a full disk. The dialog reports it, and the open log
                // is closed because the caller stops the job straight after.
                case ERR_FULLDISK:
                    w_popup_window.showMessageDialog(null, "Destination Disk is full!", "Disk full", JOptionPane.WARNING_MESSAGE);

                        if(log_open == true){
                                try{
                                        out.close();
                                }catch (IOException er) {};
                                log_open = false;
                        }
                        return;

                // Used by both jobs, for their different limits, with the same message.
                case ERR_TOO_LARGE:
    					if(log_open == false){
                                open_log();

                        }

                        try{
                                out.write("\nUnsupported file: size is greater than 4 Gbytes: " + file_to.getName());
                                out.flush();
                                log_written = true;
                        }catch (IOException er) {};

                        break;

                // Success writes nothing. The callers reach this method only on nonzero results.
                case 0:
                        break;

                // Any other code, including ERR_TEMPLATE and ERR_QT_UNSUPPORTED_AUDIO, which have
                // no case of their own, is logged with its number.
                default:
                        if(log_open == false){
                                open_log();

                        }

                        try{
                                out.write("\nUnknown error: " + ret);
                                out.flush();
                                log_written = true;
                    }catch (IOException er) {};
					    break;

    }

    }

    /**
     * Formats a byte count with decimal units and one truncated decimal. For example,
     * 4,321,000,000 gives 4 and (43 % 10) = 3, so '4.3 Gbytes'; 2,567,000 gives '2.5 Mbytes'.
     */
    String get_size_as_string(long length){
            long nums;
            long fractions;

			String size_str;

                    if(length >= 1000000000){
        		nums = length/1000000000;
				// The tenths digit is cut off, not rounded: 1,999,999,999 shows as '1.9 Gbytes'.
				fractions = (length/100000000) % 10;
			size_str =  new String(nums + "." + fractions + " Gbytes");
		    }else if(length >= 1000000){
        		nums = length/1000000;
				fractions = (length/100000) % 10;
			size_str =  new String(nums + "." + fractions + " Mbytes");
		    }else{
        		// Below a million everything is shown in Kbytes, so 999 bytes gives '0.9 Kbytes'
        		// and 0 bytes gives '0.0 Kbytes'.
        		nums = length/1000;
				fractions = (length/100) % 10;
			    size_str =  new String(nums + "." + fractions + " Kbytes");
		    }

            return size_str;

    }

    /**
     * Called on the event thread by both job handlers before the worker starts. It disables every
     * control that changes the slot arrays or starts a job, shows Cancel, and marks the job as
     * running by clearing cancel_done.
     */
    void convert_start(){
        cancel_done = false;
        cancel_button.setVisible(true);
        clear_butt.setEnabled(false);
        convert_butt.setEnabled(false);
        jCopy.setEnabled(false);

        jFolderDrop1.setEnabled(false);
        jFolderDrop2.setEnabled(false);
        jFolderDrop3.setEnabled(false);
        jFolderDrop4.setEnabled(false);

        jToFolderDrop1.setEnabled(false);
        jToFolderDrop2.setEnabled(false);
        jToFolderDrop3.setEnabled(false);
        jToFolderDrop4.setEnabled(false);
    }


    /**
     * Called by the worker at every end of a job. Setting cancel_done releases the Cancel and
     * window-close waits, and the controls come back for the next job.
     */
    void convert_stop(){
        cancel_done = true;
	cancel_button.setVisible(false);
        clear_butt.setEnabled(true);
        convert_butt.setEnabled(true);
        jCopy.setEnabled(true);

        jFolderDrop1.setEnabled(true);
        jFolderDrop2.setEnabled(true);
        jFolderDrop3.setEnabled(true);
        jFolderDrop4.setEnabled(true);

        jToFolderDrop1.setEnabled(true);
	jToFolderDrop2.setEnabled(true);
	jToFolderDrop3.setEnabled(true);
	jToFolderDrop4.setEnabled(true);

		// Cleared last, after the controls are enabled again, so the next click on Convert or Copy
		// is accepted.
		clicked = false;

        }

}//end of class
