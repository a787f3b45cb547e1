/*
 * Writes the mod pack metadata file for the chosen target. It makes the pack's version directory
 * if needed and collects the names of selected mods and an update frequency from the modifiers. It
 * then writes a pretty-printed JSON object with the pack's path, repo, name, version, supported
 * game versions, update frequency, ask-on-update flag and mod list. Progress goes 25, 50, 75, then
 * 100 with an empty message; a directory or write failure returns false with a localized message
 * in lastError.
 */
package com.valbebex.installer.actions;

import argo.format.PrettyJsonFormatter;
import argo.jdom.JsonNode;
import argo.jdom.JsonNodeFactories;
import argo.jdom.JsonRootNode;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.ModInfo;
import com.valbebex.installer.meta.ModPackInfo;
import com.valbebex.installer.meta.UpdateFrequency;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ModPackInstall implements ActionType {

    private String lastError = null;

    @Override
    public boolean run(File targetDir, List<ActionModifier> modifiers, IInstallerMonitor monitor) {

        File modPackVersionDir = ModPackInfo.getModpackTargetPath(targetDir);
        monitor.setProgressMessage("Creating modpack directory...");

        // An existing directory is reused; when mkdirs returns false or throws, the step fails
        // with modPackCreateError naming the path.
        if (!modPackVersionDir.exists()) {
            try {
                if (!modPackVersionDir.mkdirs()) {
                    this.lastError = InstallerUI.getMessage("modPackCreateError", modPackVersionDir.getAbsolutePath());
                    return false;
                }
            } catch (Exception ex) {
                this.lastError = InstallerUI.getMessage("modPackCreateError", modPackVersionDir.getAbsolutePath());
                return false;
            }
        }

        monitor.setProgressAndMessage(25, "Aggregating options...");

        // The file name carries the pack version, so version 2.0 gives modpack.2.0.json.
        File modPackJsonFile = new File(modPackVersionDir,
                "modpack." + ModPackInfo.getModPackVersion() + ".json");
        // Weekly is the default until an UpdateFrequency modifier overrides it.
        String updateFrequency = UpdateFrequency.WEEKLY.getUpdateFrequency();

        List<JsonNode> mods = new ArrayList<JsonNode>();

        // Each ModInfo modifier adds its name to the mods array in modifier order; if several
        // UpdateFrequency modifiers are present, the last one wins.
        for (ActionModifier modifier : modifiers) {
            if (modifier instanceof ModInfo) {
                mods.add(JsonNodeFactories.string(((ModInfo) modifier).getName()));
            }
            if (modifier instanceof UpdateFrequency) {
                updateFrequency = ((UpdateFrequency) modifier).getUpdateFrequency();
            }
        }

        monitor.setProgressAndMessage(50, "Building modpack.json...");

        // Fields are written in the order listed here because the formatter used below preserves
        // field order.
        final JsonRootNode modPackJson = JsonNodeFactories.object(JsonNodeFactories.field("path", JsonNodeFactories
                .string(ModPackInfo.getModPackPath())), JsonNodeFactories.field("repo",
                JsonNodeFactories.string(ModPackInfo.getModPackRepo())), JsonNodeFactories.field("modpack",
                JsonNodeFactories.string(ModPackInfo.getModPackName())), JsonNodeFactories.field("version",
                JsonNodeFactories.string(ModPackInfo.getModPackVersion())), JsonNodeFactories.field("minecraftVersions",
                JsonNodeFactories.array(ModPackInfo.getModPackMinecraftVersions())), JsonNodeFactories.field(
                "updateFrequency", JsonNodeFactories.string(updateFrequency)), JsonNodeFactories.field("askWhenUpdate",
                JsonNodeFactories.booleanNode(ModPackInfo.shouldAskForUpdate())), JsonNodeFactories.field("mods",
                JsonNodeFactories.array(mods)));

        monitor.setProgressAndMessage(75, "Writing modpack metadata...");

        // Any exception while opening, formatting or closing the writer fails the step with
        // modPackJsonError.
        try {
            BufferedWriter newWriter = Files.newWriter(modPackJsonFile, Charsets.UTF_8);
            PrettyJsonFormatter.fieldOrderPreservingPrettyJsonFormatter().format(modPackJson, newWriter);
            newWriter.close();
        } catch (Exception e) {
            lastError = InstallerUI.getMessage("modPackJsonError");
            return false;
        }

        // Clears the progress message once the file is written.
        monitor.setProgressAndMessage(100, "");

        return true;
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
        return InstallerUI.getMessage("modPackSuccess");
    }

    @Override
    public String getFailureMessage() {
        return this.lastError;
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
