/*
 * Fills in the CascadeModifier hooks for an MCPatcher option. It adds one library entry named from
 * MCPatcher's version constant, reports that constant as both the latest and the maximum version,
 * accepts every library, and supplies no tweak class. Its only JVM effect depends on whether an
 * option keyed "fml" is also among the modifiers.
 */
package com.valbebex.installer.modifiers;

import argo.jdom.JsonNode;
import argo.jdom.JsonNodeBuilders;

import com.prupe.mcpatcher.MCPatcher;

import java.io.File;
import java.util.List;
import java.util.Set;

public class MCPatcherModifier extends CascadeModifier {

    @Override
    public String getLabel() {
        return "Apply MCPatcher";
    }

    @Override
    public String getTooltip() {
        return "Adds the MCPatcher library to the libraries array";
    }

    @Override
    protected String getFailureMessage() {
        return "There was a problem adding the MCPatcher library, check the version JSON";
    }

    @Override
    protected String getTweakClass() {
        return null;
    }

    @Override
    public String getExclusivityKey() {
        return "mcpatcher";
    }

    protected String getLibPath() {
        return "com/prupe";
    }

    @Override
    public void modifyJvmArgs(List<ActionModifier> modifiers, Set<String> jvmArgs) {
        for (ActionModifier modifier : modifiers) {
            if (modifier.getExclusivityKey().equals("fml")) {
                // Added only when a modifier with key "fml" is present; jvmArgs is a Set, so
                // several such modifiers still add each flag once.
                jvmArgs.add("-Dfml.ignorePatchDiscrepancies=true");
                jvmArgs.add("-Dfml.ignoreInvalidMinecraftCertificates=true");
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected void addLibraries(List<JsonNode> libraries) {
        // The entry has only a "name" field in group:artifact:version form: "com.prupe:mcpatcher:"
        // followed by VERSION_STRING.
        JsonNode mcPatcherNode = JsonNodeBuilders.anObjectBuilder().withField("name", JsonNodeBuilders.aStringBuilder("com.prupe:mcpatcher:" + MCPatcher.VERSION_STRING)).build();
        libraries.add(mcPatcherNode);
    }

    @Override
    public void refresh(boolean valid, File targetDir) {

    }

    @Override
    public String getLatestVersion() {
        return MCPatcher.VERSION_STRING;
    }

    @Override
    protected boolean isValidLibrary(String name, String libVersion) {
        return true;
    }

    @Override
    protected String getMaxVersion(String maxVersion, String version) {
        // Ignores both arguments.
        return MCPatcher.VERSION_STRING;
    }

    @Override
    public void prepare(Object data) {

    }

}
