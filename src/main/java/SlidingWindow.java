/*
 * A Swing frame that animates sliding-window flow control between a sender row and a receiver row
 * of numbered cells, with the current window outlined in red. Pressing Start runs the whole
 * transfer as one nested call chain: sender() moves one frame to the receiver row, then receiver()
 * either forces an acknowledgement because the window is used up, or asks the user through a
 * dialog whether to acknowledge, and then calls sender() again. The chain ends when the last frame
 * is sent or the user cancels. Both methods share the index fields and the data label array. The
 * two spinners change the window size and the sequence-number range between transfers.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

public class SlidingWindow extends javax.swing.JFrame {
    
    /**
     * Number of frames the sender may have outstanding; kept between 1 and TotalFrames by the
     * window spinner.
     */
    int WindowSize=5;
    /**
     * Sequence numbers run from 0 to FrameSize-1 and then wrap; the frame spinner limits this to 1
     * to 10.
     */
    int FrameSize=8;
    int TotalFrames=20;
    /**
     * Index in the sender row of the next frame to send; it only moves forward during a transfer.
     */
    int WindowStartIndex=0;
    /**
     * Last sender index inside the window. Start is never more than WindowEndIndex+1, which the
     * exhausted-window checks in receiver() depend on.
     */
    int WindowEndIndex=WindowStartIndex+WindowSize-1;
    /**
     * Index in data of the receiver cell for the frame being sent. At each sender() call it equals
     * TotalFrames+WindowStartIndex, so each receiver cell sits under its sender cell.
     */
    int ReceiverCounter=TotalFrames;
    /**
     * True only while a transfer is running; while false, receiver() returns without prompting.
     */
    boolean flag=false;
    /**
     * Indices 0 to TotalFrames-1 are the sender row and TotalFrames to 2*TotalFrames-1 are the
     * receiver row, so adding TotalFrames maps a frame to its receiver cell.
     */
    JLabel data[]=new JLabel[TotalFrames*2];
    
    public SlidingWindow() {
        try {
            // If the system look and feel cannot be set, the exception is ignored and the default
            // one stays.
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }
        initComponents();
        initComponentsCustom();
        windowSize();
        // initComponents() packed the frame before the rows had labels, so size it to them now.
        pack();
    }
    
    /**
     * Replaces the GroupLayouts set by initComponents with FlowLayout and fills both rows with
     * bordered labels, so it must run after initComponents and before windowSize().
     */
    public void initComponentsCustom(){
        jPanel1.setLayout(new FlowLayout());                        // Layout 1
        // The inner loop advances i together with j, and the i-- undoes the outer loop's extra
        // step, so each label shows i % FrameSize; with 8 and 20 the row reads 0-7, 0-7, 0-3.
        for(int i=0;i<TotalFrames;i++) {
            int j=0;
            while(j<FrameSize && i<TotalFrames) {
                data[i]=new JLabel(" "+String.valueOf(j)+" ");
                data[i].setFont(new Font("Arial", Font.PLAIN, 18));
                data[i].setBorder(BorderFactory.createLineBorder(Color.BLACK));
                data[i].setHorizontalAlignment(JLabel.CENTER);
                data[i].setVerticalAlignment(JLabel.CENTER);
                jPanel1.add(data[i]);
                j++;
                i++;
            }
            i--;
        }
        jPanel2.setLayout(new FlowLayout());                        // Layout 2
        // Receiver cells start blank and are filled in as frames arrive.
        for(int i=TotalFrames;i<TotalFrames*2;i++) {
            int j=0;
            while(j<FrameSize && i<TotalFrames*2) {
                data[i]=new JLabel("    ");
                data[i].setFont(new Font("Arial", Font.PLAIN, 18));
                data[i].setBorder(BorderFactory.createLineBorder(Color.BLACK));
                data[i].setHorizontalAlignment(JLabel.CENTER);
                data[i].setVerticalAlignment(JLabel.CENTER);
                jPanel2.add(data[i]);
                j++;
                i++;
            }
            i--;
        }
        // The window maximum is TotalFrames, which keeps windowSize() within data.
        jSpinnerWindow.setModel(new SpinnerNumberModel(WindowSize, 1, TotalFrames, 1));
        jSpinnerFrame.setModel(new SpinnerNumberModel(FrameSize, 1, 10, 1));
        start.setEnabled(true);
    }
    
    /**
     * Resets all borders, then outlines the first WindowSize cells of both rows whatever
     * WindowStartIndex is, so it shows the starting window used when idle or after a reset.
     */
    public void windowSize() {
        for(int i=0;i<TotalFrames*2;i++)
        {
            data[i].setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        }
        for(int i=0;i<WindowSize;i++)                               // Customizing the display of around window
        {
            data[i].setBorder(BorderFactory.createLineBorder(Color.RED, 2));
        }
        
        for(int i=TotalFrames;i<TotalFrames+WindowSize;i++)         // Customizing the display of around window
        {
            data[i].setBorder(BorderFactory.createLineBorder(Color.RED, 2));
        }
    }
    
    // This function is used to send frames.
    public void sender() {

        // Shows the frame's sequence number in its receiver cell; with FrameSize 8, frame 9 shows
        // 1.
        data[ReceiverCounter].setText(" "+(WindowStartIndex % FrameSize)+" ");
        data[ReceiverCounter].setBorder(BorderFactory.createLineBorder(Color.RED, 2));
        // The post-increment clears the sent frame's outline and moves the window start past it in
        // one step.
        data[WindowStartIndex++].setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        
        // Every frame adds one sender/receiver pair to the call stack; the chain unwinds only
        // after the transfer finishes or is cancelled.
        receiver();
    }
    
    // This function is used to receive frames.
    public void receiver() {
        // If window size is zero and the all the frames have send then full data has been transfered from one side to other.
        if((WindowEndIndex-WindowStartIndex)<0 && WindowEndIndex>=TotalFrames-1) {
            // Completion: the start has passed the end and the end is the last frame; after frame
            // 19 of 20, Start is 20 and End is 19.
            JOptionPane.showMessageDialog(null, "Window size is 0. The receiver is forced to send an acknowledgement.", "Warning!", JOptionPane.WARNING_MESSAGE);
            data[ReceiverCounter].setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            JOptionPane.showMessageDialog(null, "Data has been successfully transferred.", "Transfer Finished.", JOptionPane.INFORMATION_MESSAGE);
            for (int i = TotalFrames; i < TotalFrames*2; i++) {
                // Blanks the receiver row and restores the starting window so Start can be pressed
                // again.
                data[i].setText("    ");
            }
            windowSize();
            start.setEnabled(true);
            flag=false;
        }
        // If the window size is zero
        else if((WindowEndIndex-WindowStartIndex)<0) { 
            // The window is used up but frames remain (Start is End+1), so an acknowledgement is
            // forced instead of prompting the user.
            JOptionPane.showMessageDialog(null, "Window size is 0. The receiver is forced to send an acknowledgement.", "Warning!", JOptionPane.WARNING_MESSAGE);
            // New end is Start+WindowSize-1, capped at the last frame. With size 5 and Start 5,
            // End goes from 4 to 9.
            int temp=WindowEndIndex;
            WindowEndIndex=WindowStartIndex+WindowSize-1;
            if(WindowEndIndex>=(TotalFrames-1)) {
                WindowEndIndex=TotalFrames-1;
            }
            // Outlines the cells the window has just admitted, from the old end+1 to the new end,
            // in both rows.
            for(int i=temp+1;i<=WindowEndIndex;i++) {
                data[i].setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            }
            for(int i=temp+1+TotalFrames;i<=WindowEndIndex+TotalFrames;i++) {
                data[i].setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            }
            // Clears the current receiver cell and moves the counter on, keeping it equal to
            // TotalFrames+WindowStartIndex for the next sender() call.
            data[ReceiverCounter].setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            ReceiverCounter++;
            // Every end of the chain clears flag, so once this call returns the check below exits
            // without a second prompt.
            sender();
        }
        // Ask whether the receiver should send an acknowledgement
        if(!flag)
            return;
        // One modal prompt per frame; Yes slides the window, No sends on without sliding, and
        // Cancel or closing aborts.
        int val=JOptionPane.showConfirmDialog(null, "Do you want the receiver to send acknowledgement?", "Send Acknowledgement", JOptionPane.YES_NO_CANCEL_OPTION);
        // Closing the dialog aborts the transfer the same way Cancel does.
        if(val==JOptionPane.CANCEL_OPTION || val==JOptionPane.CLOSED_OPTION){
            for (int i = TotalFrames; i < TotalFrames*2; i++)
                data[i].setText("    ");
            windowSize();
            start.setEnabled(true);
            flag=false;
        } else if(val==JOptionPane.NO_OPTION) {
            // No acknowledgement: the window end stays put, so with size 5, five No answers leave
            // Start 5 and End 4, and the next call takes the forced branch.
            data[ReceiverCounter].setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            ReceiverCounter++;
            sender();
        } else if(val==JOptionPane.YES_OPTION){
            // Acknowledged: the end slides to Start+WindowSize-1, capped. After frame 0 with size
            // 5, Start is 1 and End moves from 4 to 5, admitting cells 5 and 25.
            int temp=WindowEndIndex;
            WindowEndIndex=WindowStartIndex+WindowSize-1;
            if(WindowEndIndex>=(TotalFrames-1)) {
                WindowEndIndex=TotalFrames-1;
            }
            // The loops run from the old end+1, so nothing is outlined when the end did not move.
            for(int i=temp+1;i<=WindowEndIndex;i++) 
            {
                data[i].setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            }
            for(int i=temp+1+TotalFrames;i<=WindowEndIndex+TotalFrames;i++) {
                data[i].setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            }
            data[ReceiverCounter].setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            ReceiverCounter++;
            sender();                                                
        }
    }
    
    /**
     * Builds the controls and the frame layout. jPanel2 sits under the Receiver heading and
     * jPanel1 under the Sender heading.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jSpinnerWindow = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        start = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jSpinnerFrame = new javax.swing.JSpinner();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Sliding Window");
        // Only the location matters here; pack() replaces the zero size.
        setBounds(new java.awt.Rectangle(200, 180, 0, 0));
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // The icon path is resolved by Class.getResource relative to this class's location on the
        // classpath.
        setIconImage(Toolkit.getDefaultToolkit().getImage(SlidingWindow.class.getResource("images/abc.jpg")));

        // These row layouts last only until initComponentsCustom installs FlowLayout; their gaps
        // just size the first pack.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 579, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 68, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 579, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 41, Short.MAX_VALUE)
        );

        jLabel1.setFont(new java.awt.Font("Arial", 0, 24)); // NOI18N
        jLabel1.setText("Receiver");

        jLabel2.setFont(new java.awt.Font("Arial", 0, 24)); // NOI18N
        jLabel2.setText("Sender");

        jSpinnerWindow.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerWindowStateChanged(evt);
            }
        });

        jLabel3.setDisplayedMnemonic('W');
        jLabel3.setLabelFor(jSpinnerWindow);
        jLabel3.setText("Window Size:");
        jLabel3.setToolTipText("Set Sliding Window size");

        start.setMnemonic('S');
        start.setText("<HTML><font color=green><b>START</b></font></HTML>");
        start.setMaximumSize(new java.awt.Dimension(69, 23));
        start.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startActionPerformed(evt);
            }
        });

        jLabel4.setDisplayedMnemonic('F');
        jLabel4.setLabelFor(jSpinnerFrame);
        jLabel4.setText("Frame Size:");
        jLabel4.setToolTipText("Set Sliding Window size");

        jSpinnerFrame.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerFrameStateChanged(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Each row panel stretches between container gaps; headings and the control row are placed
        // with fixed left gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(241, 241, 241)
                            .addComponent(jLabel2))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(232, 232, 232)
                            .addComponent(jLabel1))
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(117, 117, 117)
                            .addComponent(jLabel3)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jSpinnerWindow, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                            .addGap(16, 16, 16)
                            .addComponent(jLabel4)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jSpinnerFrame, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                            .addGap(60, 60, 60)
                            .addComponent(start, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
        // Top to bottom: Receiver heading, receiver row, Sender heading, sender row, then the
        // spinners and Start button on one baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(21, 21, 21)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(19, 19, 19)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(51, 51, 51)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jSpinnerWindow, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jSpinnerFrame, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(start, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(82, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Disables Start so a second chain cannot begin, and resets the indices to the first window.
     * The receiver row is not cleared here; that happens when the previous transfer ends or is
     * cancelled.
     */
    private void startActionPerformed(java.awt.event.ActionEvent evt) {
        start.setEnabled(false);
        flag = true;
        WindowStartIndex = 0;
        WindowEndIndex = WindowStartIndex + WindowSize - 1;
        ReceiverCounter = TotalFrames;
        // Returns only after the whole transfer has been played out through the modal dialogs.
        sender();
    }

    private void jSpinnerFrameStateChanged(javax.swing.event.ChangeEvent evt) {
        // Renumbers only the sender row with the same wrap-around loop as initComponentsCustom;
        // receiver cells keep their text until cleared.
        FrameSize = (int) (jSpinnerFrame.getValue());
        for (int i = 0; i < TotalFrames; i++) {
            int j = 0;
            while (j < FrameSize && i < TotalFrames) {
                data[i].setText(" " + String.valueOf(j) + " ");
                j++;
                i++;
            }
            i--;
        }
    }

    private void jSpinnerWindowStateChanged(ChangeEvent evt) {
        // Outlines the new first window right away; the transfer indices pick up the new size at
        // the next Start or acknowledgement.
        WindowSize = (int) (jSpinnerWindow.getValue());
        windowSize();
    }

    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Builds and shows the frame on the Swing event thread.
                new SlidingWindow().setVisible(true);
            }
        });
    }

    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSpinner jSpinnerFrame;
    private javax.swing.JSpinner jSpinnerWindow;
    private javax.swing.JButton start;
}
