/*
 * The install steps, each pairing a button label with one ActionType instance made when the enum
 * loads. The per-step methods only forward to that action, so callers can hold the enum constant
 * and never the action. Because each action lives as long as the enum, whatever state it keeps,
 * such as whether it is selected and what refresh found for the target folder, carries over from
 * one call to the next.
 */
package com.valbebex.installer.actions;

import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;

/**
 * The install steps, in the order the pages add them. Each one hands on to its action.
 */
public enum InstallerAction {
    PROFILE("Vanilla Minecraft jar", new GetBaseVersion()),
    MODPACK("Mod pack metadata", new ModPackInstall()),
    MCPATCHER("MCPatcher library", new MCPatcherInstall()),
    PARCELS("Parcels", new ParcelsInstall()),
    RESOURCES("Mod pack resources", new ResourcesInstall()),
    CLEANUP("Clean up", new CleanupAction());

    private final String buttonLabel;
    /**
     * Shared by every caller for the life of the program; it is never replaced.
     */
    private final ActionType action;

    private InstallerAction(String buttonLabel, ActionType action) {
        this.buttonLabel = buttonLabel;
        this.action = action;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public ActionType getAction() {
        return action;
    }

    public boolean run(File target, List<ActionModifier> modifiers, IInstallerMonitor monitor) {
        return action.run(target, modifiers, monitor);
    }

    public String getSuccessMessage() {
        return action.getSuccessMessage();
    }

    public String getFailureMessage() {
        return action.getFailureMessage();
    }

    public boolean isPathValid(File targetDir) {
        return action.isPathValid(targetDir);
    }

    public String getFileError(File targetDir) {
        return action.getFileError(targetDir);
    }

    public JPanel getOptionsPanel() {
        return action.getOptionsPanel();
    }

    /**
     * Tells every action which one is selected and what the target folder now is.
     */
    public static void refreshActions(File target, InstallerAction selected) {
        // Every action is visited, so the one passed in is marked selected and all others are
        // unmarked. If selected is null, none is marked.
        for (InstallerAction installerAction : InstallerAction.values()) {
            installerAction.action.setSelected(installerAction == selected);
            // Each action is refreshed with the new target, whether it is selected or not.
            installerAction.action.refresh(target);
        }
    }
}
