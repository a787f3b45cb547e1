/*
 * Puts the base game jar into the launcher's version directory. It requires the target directory
 * and its launcher_profiles.json, creates versions/<target version>, and copies the vanilla jar
 * found under versions when present; otherwise it first downloads the jar and its JSON into temp
 * files. The jar ends up as <target version>.jar in that directory. Each failure stores a
 * localized message in lastError, and the copy flag decides whether the success message speaks of
 * a copy or a download.
 */
package com.valbebex.installer.actions;

import com.google.common.io.Files;
import com.valbebex.installer.OperationCancelledException;
import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.VersionInfo;
import com.valbebex.installer.modifiers.ActionModifier;
import com.valbebex.installer.net.HttpFileRetriever;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

public class GetBaseVersion implements ActionType {

    private String lastError = null;
    private boolean copy = true;

    @Override
    public boolean run(File target, List<ActionModifier> modifiers, IInstallerMonitor monitor) {

        // Check target is a minecraft directory
        if (!target.exists()) {
            this.lastError = InstallerUI.getMessage("noMinecraft");
            return false;
        }

        // Check launcher_profiles.json exists
        File launcherProfiles = new File(target, "launcher_profiles.json");
        if (!launcherProfiles.exists()) {
            this.lastError = InstallerUI.getMessage("noLauncher");
            return false;
        }

        // Cancellation is raised as an exception, which the running thread catches, rather than
        // returned as false.
        if (monitor.isCancelled()) {
            throw new OperationCancelledException();
        }

        // Check target can be created
        File versionRootDir = new File(target, "versions");
        File versionTarget = new File(versionRootDir, VersionInfo.getVersionTarget());
        // mkdirs returns false when the directory already exists, so isDirectory separates that
        // case from a plain file in the way; such a file is deleted and the directory made again.
        if (!versionTarget.mkdirs() && !versionTarget.isDirectory()) {
            if (!versionTarget.delete()) {
                this.lastError = InstallerUI.getMessage("noTarget", versionTarget.getAbsolutePath());
                return false;
            }

            versionTarget.mkdirs();
        }

        if (monitor.isCancelled()) {
            throw new OperationCancelledException();
        }

        File minecraftJarFile = VersionInfo.getMinecraftFile(versionRootDir);
        if (!minecraftJarFile.exists()) {
            monitor.beginTask("Download vanilla Minecraft jar");
            // The jar now comes from the temp cache, so the success message will name a download;
            // the JSON is fetched only on this path.
            this.copy = false;
            minecraftJarFile = VersionInfo.getTempMinecraftFile("jar");
            HttpFileRetriever retriever = new HttpFileRetriever(minecraftJarFile.getName(),
                    VersionInfo.getVersionDownloadURL("jar"), new HashMap<String, String>(), minecraftJarFile,
                    monitor, true);
            if (!retriever.download()) {
                lastError = InstallerUI.getMessage("jarFailedDownload", retriever.getLastError());
                return false;
            }
            File minecraftJsonFile = VersionInfo.getTempMinecraftFile("json");
            retriever = new HttpFileRetriever(minecraftJsonFile.getName(), VersionInfo.getVersionDownloadURL("json"),
                    new HashMap<String, String>(), minecraftJsonFile, monitor, false);
            if (!retriever.download()) {
                lastError = InstallerUI.getMessage("jarFailedDownload", retriever.getLastError());
                return false;
            }
            // Both temp downloads are marked for deletion when the JVM exits.
            minecraftJarFile.deleteOnExit();
            minecraftJsonFile.deleteOnExit();
        }

        File clientJarFile = new File(versionTarget, VersionInfo.getVersionTarget() + ".jar");
        try {
            // Guava's Files.copy overwrites an existing jar of the same name; any IOException is
            // reported as a missing vanilla jar.
            Files.copy(minecraftJarFile, clientJarFile);
        } catch (IOException e) {
            this.lastError = InstallerUI.getMessage("missingVanilla", VersionInfo.getMinecraftVersion());
            return false;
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
        // Builds the key jarSuccessCopy or jarSuccessDownload from the copy flag set during run.
        return InstallerUI.getMessage("jarSuccess" + (copy ? "Copy" : "Download"));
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
        // The target page adds this panel under its chaining title; no chain option is offered.
        JPanel optionsPanel = new JPanel();
        // A transparent, empty panel: the page background shows through and no options are added.
        optionsPanel.setOpaque(false);
        return optionsPanel;
    }
}
