/*
 * Builds the MCPatcher library jar from the vanilla jar already installed under the target folder.
 * buildMCPatcherLib copies that jar into a new temporary work folder, writes mcpatcher.json there
 * from a template with the caller's options merged in, and runs MCPatcher on that folder. It then
 * packs the jar named by the config's "output" field, plus a library.json, into a jar in the work
 * folder. On a failure it sets lastError from the UI messages and returns null, and getLastError
 * reads it. getLibraryPath gives where the library belongs under the target.
 */
package com.valbebex.installer.mcpatcher;

import argo.format.PrettyJsonFormatter;
import argo.jdom.JdomParser;
import argo.jdom.JsonNode;
import argo.jdom.JsonNodeFactories;
import argo.jdom.JsonRootNode;
import argo.jdom.JsonStringNode;

import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.prupe.mcpatcher.ExitException;
import com.prupe.mcpatcher.MCPatcher;
import com.valbebex.installer.ModPackInstaller;
import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;

/**
 * Runs MCPatcher on a copy of the vanilla jar in a work folder and packs what it writes into the
 * MCPatcher library jar.
 */
public class MCPatcherLibGenerator {

    private final File target;
    private final String version, minecraftVersion, liteModVersion, description;
    /**
     * Holds the message of the most recent failure; a later successful build does not clear it.
     */
    private String lastError = null;

    public MCPatcherLibGenerator(File target, String version, String minecraftVersion, String liteModVersion,
            String description) {
        this.target = target;
        this.version = version;
        this.minecraftVersion = minecraftVersion;
        this.liteModVersion = liteModVersion;
        this.description = description;
    }

    /**
     * configFile is a classpath resource whose {$version} is filled with the Minecraft version and
     * whose "options" are overridden by the options given. Returns the library jar, or null with
     * getLastError set.
     */
    public File buildMCPatcherLib(IInstallerMonitor monitor, String configFile, Map<String, String> options) {
        // For example, target/versions/T/T.jar, where T is VersionInfo.getVersionTarget().
        File vanillaJar = new File(new File(new File(target, "versions"), VersionInfo.getVersionTarget()),
                VersionInfo.getVersionTarget() + ".jar");
        if (!vanillaJar.isFile()) {
            this.lastError = InstallerUI.getMessage("missingVanilla", minecraftVersion);
            return null;
        }

        try {
            monitor.setProgressAndMessage(0, "Preparing MCPatcher...");
            // Each call gets a new temporary folder, so runs do not share files.
            File work = Files.createTempDir();
            // The copy is named after minecraftVersion, the same value that is written into the
            // config's {$version} placeholders, rather than after the version target.
            File workJar = new File(new File(new File(work, "versions"), minecraftVersion), minecraftVersion + ".jar");
            workJar.getParentFile().mkdirs();
            Files.copy(vanillaJar, workJar);
            JsonRootNode config = this.writeConfig(configFile, options, new File(work, "mcpatcher.json"));

            // MCPatcher prints its progress, which the watcher turns into progress messages.
            ModPackInstaller.out.setWatcher(monitor);
            // -1 marks the progress as of unknown length while MCPatcher runs.
            monitor.setProgress(-1);
            try {
                // MCPatcher runs unattended, with the work folder as its Minecraft folder.
                MCPatcher.main(new String[] { "-auto", "-mcdir", work.getAbsolutePath() });
                // MCPatcher always ends by throwing ExitException, so a plain return is a failure.
                this.lastError = InstallerUI.getMessage("mcPatcherError");
                return null;
            } catch (ExitException ex) {
                ModPackInstaller.logger.info("MCPatcher completed with exit code " + ex.getExitCode());
                // Only exit code 0 goes on to packing; any other code is a failure.
                if (ex.getExitCode() != 0) {
                    this.lastError = InstallerUI.getMessage("mcPatcherError");
                    return null;
                }
            }

            monitor.setProgressAndMessage(75, "Packing MCPatcher library...");
            // Only the file name is taken from getLibraryPath; with an empty base the name is the
            // same, mcpatcher-V.jar, and the file is created inside the work folder.
            File library = new File(work, getLibraryPath("", "jar").getName());
            // "output" is read as a path relative to the work folder.
            this.packLibrary(new File(work, config.getStringValue("output")), library);
            monitor.setProgressAndMessage(100, "Build complete!");
            return library;
        } catch (Exception ex) {
            ModPackInstaller.logger.log(Level.SEVERE, "Building mcpatcher failed", ex);
            this.lastError = InstallerUI.getMessage("mcPatcherError");
            return null;
        }
    }

    private JsonRootNode writeConfig(String configFile, Map<String, String> options, File destConfigFile)
            throws Exception {
        String template = Resources.toString(MCPatcherLibGenerator.class.getResource("/" + configFile), Charsets.UTF_8);
        // Every {$version} in the template text is replaced before the text is parsed.
        JsonRootNode config = new JdomParser().parse(template.replace("{$version}", minecraftVersion));

        // Copied in template order. A given option whose key matches a template key takes its
        // place, and new keys are added at the end. Every value is written as a JSON string.
        Map<JsonStringNode, JsonNode> optionFields = new LinkedHashMap<JsonStringNode, JsonNode>(config.getNode("options").getFields());
        for (Map.Entry<String, String> option : options.entrySet()) {
            optionFields.put(JsonNodeFactories.string(option.getKey()), JsonNodeFactories.string(option.getValue()));
        }
        // A new root is built with the merged options object in place of the template's.
        Map<JsonStringNode, JsonNode> fields = new LinkedHashMap<JsonStringNode, JsonNode>(config.getFields());
        fields.put(JsonNodeFactories.string("options"), JsonNodeFactories.object(optionFields));
        config = JsonNodeFactories.object(fields);

        Files.write(PrettyJsonFormatter.fieldOrderPreservingPrettyJsonFormatter().format(config), destConfigFile,
                Charsets.UTF_8);
        // The merged config is returned so the caller can read its "output" field.
        return config;
    }

    /**
     * The library holds everything MCPatcher wrote, and library.json with the versions and the
     * description.
     */
    private void packLibrary(File patchedJar, File library) throws IOException {
        JarOutputStream out = new JarOutputStream(new FileOutputStream(library));
        JarInputStream in = new JarInputStream(new FileInputStream(patchedJar));
        try {
            // Only each entry's name and bytes are carried over; ByteStreams.copy reads to the end
            // of the current entry.
            for (JarEntry entry; (entry = in.getNextJarEntry()) != null;) {
                out.putNextEntry(new JarEntry(entry.getName()));
                ByteStreams.copy(in, out);
            }
            JsonRootNode info = JsonNodeFactories.object(
                    JsonNodeFactories.field("version", JsonNodeFactories.string(version)),
                    JsonNodeFactories.field("minecraftVersion", JsonNodeFactories.string(minecraftVersion)),
                    JsonNodeFactories.field("liteModVersion", JsonNodeFactories.string(liteModVersion)),
                    JsonNodeFactories.field("mcpatcherVersion", JsonNodeFactories.string(MCPatcher.VERSION_STRING)),
                    JsonNodeFactories.field("description", JsonNodeFactories.string(description)));
            // library.json is written after all copied entries.
            out.putNextEntry(new JarEntry("library.json"));
            out.write(PrettyJsonFormatter.fieldOrderPreservingPrettyJsonFormatter().format(info).getBytes(Charsets.UTF_8));
        } finally {
            // Both streams are closed even when copying fails, and the exception still reaches
            // buildMCPatcherLib.
            in.close();
            out.close();
        }
    }

    /**
     * For example, ("libraries", "jar") gives target/libraries/com/prupe/mcpatcher/V/mcpatcher-V.jar,
     * V being the MCPatcher version built in.
     */
    public File getLibraryPath(String base, String ext) {
        // With base "libraries", this is target/libraries/com/prupe/mcpatcher/V/, where V is
        // MCPatcher.VERSION_STRING.
        File libraryDir = new File(new File(target, base), "com/prupe/mcpatcher/" + MCPatcher.VERSION_STRING);
        return new File(libraryDir, "mcpatcher-" + MCPatcher.VERSION_STRING + "." + ext);
    }

    public String getLastError() {
        return lastError;
    }
}
