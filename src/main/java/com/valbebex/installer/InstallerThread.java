/*
 * Runs the install on its own thread. It gathers the actions and modifiers of every panel except
 * the status panel, then runs each action in panel order against the target directory, passes all
 * modifiers to every action, and reports progress to the status panel. The first failing action
 * ends the run with a failure result, and cancellation or any thrown error also ends it, each with
 * its own final message.
 */
package com.valbebex.installer;

import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.gui.StatusPanel;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstallerThread extends Thread {

    private final File targetDir;
    private final StatusPanel monitor;
    private final List<InstallerPanel> installerPanels;

    public InstallerThread(File targetDir, StatusPanel status, List<InstallerPanel> installerPanels) {
        this.targetDir = targetDir;
        this.monitor = status;
        this.installerPanels = installerPanels;
    }

    @Override
    public void run() {

        // Clears the status panel before anything is reported, so a new run does not show the
        // previous run's state.
        monitor.reset();

        List<InstallerAction> actions = new ArrayList<InstallerAction>();
        List<ActionModifier> modifiers = new ArrayList<ActionModifier>();

        // Aggregate all actions and modifiers
        for (InstallerPanel panel : this.installerPanels) {
            // Panels that are StatusPanel are skipped, so the monitor contributes no actions or
            // modifiers.
            if (!(panel instanceof StatusPanel)) {
                actions.addAll(panel.getActions());
                modifiers.addAll(panel.getModifiers());
            }
        }

        try {
            // Run all the actions
            for (InstallerAction action : actions) {
                // Cancellation is checked here only between actions; an action that throws
                // OperationCancelledException itself lands in the same catch below.
                if (monitor.isCancelled()) {
                    throw new OperationCancelledException();
                }
                monitor.beginTask(action.getButtonLabel());
                monitor.setProgress(0);
                monitor.setProgressMessage(InstallerUI.getMessage("processingTask", action.getButtonLabel()));
                if (!action.run(targetDir, modifiers, monitor)) {
                    monitor.onTaskCompleted(false, action.getFailureMessage());
                    monitor.onCompleted(false, InstallerUI.getMessage("installFailed"));
                    return;
                }
                monitor.onTaskCompleted(true, action.getSuccessMessage());
            }
            monitor.onCompleted(true, InstallerUI.getMessage("installSuccess"));
        } catch (OperationCancelledException ex) {
            monitor.onCompleted(false, InstallerUI.getMessage("userCancelled"));
        } catch (Throwable th) {
            // Any other throwable is printed and reported with the generic error message instead
            // of escaping the thread.
            th.printStackTrace();
            monitor.onCompleted(false, InstallerUI.getMessage("error"));
        }
    }
}
