/*
 * Shows installation progress: when the panel is shown it starts an InstallerThread for the target
 * directory, passing itself as the status receiver together with the wizard's panels. Progress
 * arrives through the overridden StatusPanel callbacks: beginTask shows a working line,
 * onTaskCompleted turns it into a tick or cross line, the setProgress methods drive the bar and
 * its caption, and onCompleted sets the final result and refreshes the wizard buttons. Finished
 * lines accumulate as html in statusText, with the current task appended after them on each
 * redraw. Cancelling sets a flag that makes the next progress call throw
 * OperationCancelledException.
 */
package com.valbebex.installer.gui.panels;

import com.valbebex.installer.InstallerThread;
import com.valbebex.installer.ModPackInstaller;
import com.valbebex.installer.OperationCancelledException;
import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.gui.StatusPanel;
import com.valbebex.installer.meta.InstallerUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class InstallerPanelStatus extends StatusPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Resolved once per class load against this class's resources; each URL goes into an html img
     * tag in its string form.
     */
    private static URL     IMG_TICK    = InstallerPanelStatus.class.getResource(InstallerUI.getTickImage());
    private static URL     IMG_CROSS   = InstallerPanelStatus.class.getResource(InstallerUI.getCrossImage());
    private static URL     IMG_WORKING = InstallerPanelStatus.class.getResource(InstallerUI.getWorkingImage());

    /**
     * Html for all finished task lines; it grows with each onTaskCompleted and is cleared only by
     * reset().
     */
    private String         statusText  = "";
    /**
     * Html for the task in progress; it is drawn after statusText and cleared when that task
     * completes.
     */
    private String         currentTask = "";

    private JPanel         panelCentre;
    private JLabel         lblStatus;
    private JProgressBar   progress;
    private JLabel         lblProgress;

    private boolean        isCompleted;
    private boolean        isFailed;
    private InstallerThread installThread;
    /**
     * Volatile so that a cancel made on one thread is seen by progress calls made on another.
     */
    private volatile boolean      isCancelled;
    private JLabel         lblResult;
    private JLabel         lblAction;

    public InstallerPanelStatus()
    {
        setPreferredSize(new Dimension(390, 360));
        setBackground(Color.BLACK);
        setLayout(new BorderLayout(0, 0));
        
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setPreferredSize(new Dimension(390, 80));
        this.add(panel, BorderLayout.NORTH);
        
        JLabel lblStatusTitle = new JLabel(InstallerUI.getStatusTitle());
        lblStatusTitle.setPreferredSize(new Dimension(390, 32));
        lblStatusTitle.setForeground(InstallerUI.FORECOLOUR);
        lblStatusTitle.setFont(new Font("Dialog", Font.BOLD, 16));
        panel.add(lblStatusTitle);
        
        lblResult = new JLabel("Installing");
        lblResult.setForeground(InstallerUI.FORECOLOUR);
        lblResult.setPreferredSize(new Dimension(390, 32));
        panel.add(lblResult);
        
        panelCentre = new JPanel();
        panelCentre.setOpaque(false);
        this.add(panelCentre, BorderLayout.CENTER);
        panelCentre.setLayout(new BorderLayout(0, 0));
        
        lblStatus = new JLabel("");
        panelCentre.add(lblStatus);
        lblStatus.setForeground(InstallerUI.FORECOLOUR);
        lblStatus.setVerticalAlignment(SwingConstants.TOP);
        
        JPanel panelProgress = new JPanel();
        panelCentre.add(panelProgress, BorderLayout.SOUTH);
        panelProgress.setPreferredSize(new Dimension(390, 48));
        panelProgress.setOpaque(false);
        panelProgress.setLayout(new GridLayout(2, 1, 0, 0));
        
        lblProgress = new JLabel("");
        lblProgress.setForeground(InstallerUI.FORECOLOUR);
        panelProgress.add(lblProgress);
        
        progress = new JProgressBar();
        progress.setStringPainted(true);
        progress.setForeground(InstallerUI.PROGRESSBARCOLOUR);
        panelProgress.add(progress);
        
        JPanel panelAction = new JPanel();
        panelAction.setPreferredSize(new Dimension(390, 64));
        panelAction.setOpaque(false);
        this.add(panelAction, BorderLayout.SOUTH);
        
        lblAction = new JLabel("");
        lblAction.setForeground(InstallerUI.FORECOLOUR);
        lblAction.setPreferredSize(new Dimension(390, 20));
        panelAction.add(lblAction);
    }

    /**
     * Appends one line: on success, the tick image, the success colour and the message, followed
     * by a line break; then redraws the label.
     */
    private void addStatusMessage(boolean success, String message)
    {
        URL image = success ? IMG_TICK : IMG_CROSS;
        String colour = success ? InstallerUI.getSuccessColourString() : InstallerUI.getFailColourString();

        statusText = statusText + "<img src=\"" + image + "\" />&nbsp; &nbsp; ";
        statusText = statusText + "<font color=\"" + colour + "\">" + message + "</font><br />";
        updateStatusLabel();
    }

    private void updateStatusLabel()
    {
        // Each call rebuilds the whole label from both strings, so the in-progress line always
        // sits below the finished ones.
        lblStatus.setText("<html>" + statusText + currentTask + "</html>");
    }

    /**
     * Only stops an indeterminate animation and raises the flag; the cancel takes effect through
     * the exception thrown by the next progress or message call.
     */
    @Override
    public void cancel()
    {
        try
        {
            this.progress.setIndeterminate(false);
            this.isCancelled = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void setProgressMessage(String message)
    {
        // Throwing here turns a cancel into an exception in whatever code is reporting progress.
        if (this.isCancelled())
        {
            throw new OperationCancelledException();
        }

        this.lblProgress.setText(message);
    }

    @Override
    public void setProgress(int progress)
    {
        if (this.isCancelled())
        {
            throw new OperationCancelledException();
        }

        // -1 marks unknown progress: setProgress(-1) animates the bar, while setProgress(40) shows
        // 40 on the bar's default 0 to 100 range.
        if (progress == -1)
        {
            this.progress.setIndeterminate(true);
        }
        else
        {
            this.progress.setIndeterminate(false);
            this.progress.setValue(progress);
        }
    }

    @Override
    public void setProgressAndMessage(int progress, String message)
    {
        if (this.isCancelled())
        {
            throw new OperationCancelledException();
        }

        this.lblProgress.setText(message);
        // Also leaves indeterminate mode, so a value sent after setProgress(-1) becomes visible.
        this.progress.setIndeterminate(false);
        this.progress.setValue(progress);
    }

    @Override
    public void beginTask(String message)
    {
        // Replaces any previous in-progress line instead of appending to it.
        this.currentTask = "<img src=\"" + IMG_WORKING + "\" />&nbsp; &nbsp; " + message;
        updateStatusLabel();
    }

    @Override
    public void onTaskCompleted(boolean success, String message)
    {
        this.currentTask = "";
        addStatusMessage(success, message);
    }

    @Override
    public void reset()
    {
        // Clears the finished lines, the bar and the result text so a new run starts from an empty
        // display.
        this.statusText = "";
        this.progress.setIndeterminate(false);
        this.progress.setValue(0);
        this.lblResult.setText("Installing");
    }
    
    @Override
    public void onCompleted(boolean success, String message)
    {
        String colour = success ? InstallerUI.getSuccessColourString() : InstallerUI.getFailColourString();
        // The result message is coloured with InstallerUI's success or fail colour, following the
        // same rule as the per-task lines.
        this.lblResult.setText("<html><font color=\"" + colour + "\">" + message + "</font></html>");
        this.isCompleted = true;
        this.isFailed = !success;
        // Set directly: setProgressAndMessage throws once the run has been cancelled.
        this.lblProgress.setText(success ? "All done!" : "Error!");
        this.progress.setIndeterminate(false);
        this.progress.setValue(100);
        // The main panel recomputes its buttons now that isCompleted and isFailed have changed.
        ModPackInstaller.getInstance().getMainPanel().updateButtons();
    }

    @Override
    public boolean isCancelled()
    {
        return this.isCancelled;
    }

    @Override
    public boolean isCompleted()
    {
        return this.isCompleted;
    }

    @Override
    public boolean isFailed()
    {
        return this.isFailed;
    }

    @Override
    public void onShown()
    {
        // Runs each time the panel is shown and starts a new InstallerThread, passing this panel
        // for status reporting and the wizard's panels for the install steps.
        ModPackInstaller installer    = ModPackInstaller.getInstance();
        File             targetDir    = installer.getTargetDir();
        List<InstallerPanel> installerPanels = installer.getMainPanel().getInstallerPanels();
        this.installThread = new InstallerThread(targetDir, this, installerPanels);
        this.installThread.start();
    }

    @Override
    protected boolean next()
    {
        // Only a finished, failed run hides the dialog; otherwise next() just lets the wizard
        // continue.
        if (this.isCompleted && this.isFailed)
        {
            // Failed
            this.dialog.setVisible(false);
        }

        return true;
    }

    @Override
    protected boolean back()
    {
        // Returning false keeps the user from going back once onShown has started the
        // installation.
        return false;
    }
}
