/*
 * Builds the MCPatcher library jar and installs it under the target's libraries directory. run
 * delegates to genLibrary with the bundled mcpatcher.json config and passes one true/false option
 * per registered mod checkbox. applyPatcher and deployMCPatcherJSON form a second path: they fill
 * placeholders in a classpath config, write it into the target as mcpatcher.json and run MCPatcher
 * in auto mode on that directory. lastError keeps the message of the latest failure.
 */
package com.valbebex.installer.actions;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.io.Files;
import com.prupe.mcpatcher.ExitException;
import com.prupe.mcpatcher.MCPatcher;
import com.valbebex.installer.ModPackInstaller;
import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.mcpatcher.MCPatcherLibGenerator;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.VersionInfo;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MCPatcherInstall implements ActionType {
    private Map<String, JCheckBox> internalModSelectors = new HashMap<String, JCheckBox>();
    private String lastError = null;

    @Override
    public boolean run(File target, List<ActionModifier> modifiers, IInstallerMonitor monitor) {
        return this.genLibrary(target, modifiers, monitor, "mcpatcher.json");
    }
    
    private boolean applyPatcher(File target, List<ActionModifier> modifiers, IInstallerMonitor monitor, String configFile, String forgeLibraryPath) {
        // Writes the filled-in config into the target as mcpatcher.json before the patcher reads
        // that directory.
        deployMCPatcherJSON(configFile, new File(target, "mcpatcher.json"), VersionInfo.getMinecraftVersion(), forgeLibraryPath);

        try {
            // Patch the jar
            
            monitor.setProgress(-1);
            
            // The arguments select automatic mode with the target as the game directory, and they
            // are echoed to standard output first.
            String[] args = {"-auto", "-mcdir", target.getAbsolutePath() };
            System.out.println(Joiner.on(" ").join(args));
            MCPatcher.main(args);
            
            
            // A normal return from MCPatcher.main is reported as failure; completion is recognised
            // only in the ExitException branch, which logs the exit code and sets progress to 50.
            return false;
        } catch (ExitException ex) {
            ModPackInstaller.logger.info("MCPatcher completed with exit code " + ex.getExitCode());
            monitor.setProgressAndMessage(50, "Build complete!");
            return true;
        } catch (Throwable th) {
            // Any other throwable is logged and turned into the mcPatcherError message.
            ModPackInstaller.logger.log(Level.SEVERE, "Building mcpatcher failed", th);
            monitor.setProgress(50);
            this.lastError = InstallerUI.getMessage("mcPatcherError");
            return false;
        }  
    }

    protected boolean genLibrary(File target, List<ActionModifier> modifiers, IInstallerMonitor monitor, String configFile) {
        MCPatcherLibGenerator libGenerator = new MCPatcherLibGenerator(target, VersionInfo.getMinecraftVersion(),
                VersionInfo.getMinecraftVersion(), VersionInfo.getLiteModVersion(), "No description available");

        try {
            Map<String, String> options = new HashMap<String, String>();
            for (Map.Entry<String, JCheckBox> modSelector : this.internalModSelectors.entrySet()) {
                // A box counts as true only if it is both selected and visible, so a selected but
                // hidden box sends false; for example, the options become {modA=true, modB=false}.
                boolean value = modSelector.getValue().isSelected() && modSelector.getValue().isVisible();
                options.put(modSelector.getKey(), value ? "true" : "false");
            }

            File generatedLib = libGenerator.buildMCPatcherLib(monitor, configFile, options);

            // The watcher on the shared output stream is cleared as soon as the build returns,
            // before the null and existence checks, so those failures clear it too.
            ModPackInstaller.out.setWatcher(null);

            // A null result means the generator failed and holds its own error; a returned file is
            // still checked for existence below.
            if (generatedLib == null) {
                this.lastError = libGenerator.getLastError();
                return false;
            }

            if (!generatedLib.exists()) {
                this.lastError = InstallerUI.getMessage("mcPatcherUnknown");
                return false;
            }

            File targetLibraryFile = libGenerator.getLibraryPath("libraries", "jar");
            File targetLibraryPath = targetLibraryFile.getParentFile();

            // Same directory rule as the base version step: an existing directory passes, and a
            // file in its place is deleted and the directory made again.
            if (!targetLibraryPath.mkdirs() && !targetLibraryPath.isDirectory()) {
                if (!targetLibraryPath.delete()) {
                    this.lastError = InstallerUI.getMessage("mcPatcherTarget", targetLibraryPath.getAbsolutePath());
                    return false;
                }

                targetLibraryPath.mkdirs();
            }

            try {
                ModPackInstaller.logger.info("Copying " + generatedLib + " -> " + targetLibraryFile);
                Files.copy(generatedLib, targetLibraryFile);
                return true;
            } catch (Exception ex) {
                this.lastError = InstallerUI.getMessage("mcPatcherCopyFail", generatedLib);
                return false;
            }
        } catch (Throwable th) {
            // Anything thrown while building, or outside the inner copy catch, is reported as
            // mcPatcherUnknown.
            this.lastError = InstallerUI.getMessage("mcPatcherUnknown");
            return false;
        }
    }

    private boolean deployMCPatcherJSON(String configFile, File destConfigFile, String version, String forgePath) {
        
        try {
            InputStream config = MCPatcherInstall.class.getResourceAsStream("/" + configFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(config));
            StringBuilder output = new StringBuilder();

            for (String line; (line = reader.readLine()) != null;) {
                // Every {$version} and {$forge.dir} in the line is replaced, so a line holding
                // {$version} with version X becomes X. Each line is then ended with \n whatever
                // the resource's own line endings.
                line = line.replace("{$version}", version).replace("{$forge.dir}", forgePath);

                output.append(line).append("\n");
            }
            reader.close();
            
            // The result overwrites destConfigFile as UTF-8; an IOException is only printed.
            Files.write(output.toString(), destConfigFile, Charsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        return false;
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
        return InstallerUI.getMessage("mcPatcherSuccess");
    }

    @Override
    public String getFailureMessage() {
        return this.lastError;
    }

    public void addInternalModSelector(String mod, JCheckBox checkBox) {
        // Registering the same mod name again replaces the earlier checkbox.
        this.internalModSelectors.put(mod, checkBox);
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
