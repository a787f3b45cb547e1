/*
 * Removes the temporary jar and JSON in the temp cache directory, then the directory itself, and
 * reports full progress with a clean-up message. run returns true whether or not anything was
 * deleted.
 */
package com.valbebex.installer.actions;

import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.VersionInfo;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;

public class CleanupAction implements ActionType {

    private String lastError;

    @Override
    public boolean run(File target, List<ActionModifier> modifiers, IInstallerMonitor monitor) {
        File temp = VersionInfo.getTempCacheDir();
        // When the cache directory is null or absent, nothing is deleted and no progress is
        // reported.
        if (temp != null && temp.exists()) {
            File minecraftJarFile = VersionInfo.getTempMinecraftFile("jar");
            File minecraftJsonFile = VersionInfo.getTempMinecraftFile("json");

            // The two files go first because File.delete removes a directory only when it is
            // empty; each delete result is ignored.
            minecraftJarFile.delete();
            minecraftJsonFile.delete();
            temp.delete();

            monitor.setProgressAndMessage(100, InstallerUI.getMessage("cleanCache"));
        }
        return true;
    }

    @Override
    public String getFailureMessage() {
        return this.lastError;
    }

    @Override
    public boolean isPathValid(File targetDir) {
        return true;
    }

    @Override
    public String getFileError(File targetDir) {
        return "";
    }

    @Override
    public String getSuccessMessage() {
        return InstallerUI.getMessage("cleanCacheSuccess");
    }

    @Override
    public void setSelected(boolean selected) {
        // No current use
    }

    @Override
    public void refresh(File target) {
        // No file target
    }

    @Override
    public JPanel getOptionsPanel() {
        return null;
    }
}
