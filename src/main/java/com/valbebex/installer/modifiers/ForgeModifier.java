/*
 * A CascadeModifier whose hooks mostly do nothing: it adds no libraries or JVM arguments, ignores
 * refresh and prepare, and reports no tweak class and no latest version (null). It is always
 * available and accepts any library. What it contributes is the label, tooltip and failure text,
 * and the exclusivity key "fml".
 */
package com.valbebex.installer.modifiers;

import argo.jdom.JsonNode;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * The Forge counterpart of MCPatcherModifier. When it is chosen, MCPatcher is disabled, and
 * MCPatcherModifier adds the FML flags because of its "fml" key.
 */
public class ForgeModifier extends CascadeModifier {

    @Override
    public String getLabel() {
        return "Apply Forge";
    }

    @Override
    public String getTooltip() {
        return "Chains the installed version onto Forge";
    }

    @Override
    protected String getFailureMessage() {
        return "There was a problem adding Forge, check the version JSON";
    }

    @Override
    protected String getTweakClass() {
        // null means no tweak class.
        return null;
    }

    @Override
    public String getExclusivityKey() {
        // The key that ties Forge and MCPatcher together: choosing Forge disables MCPatcher.
        return "fml";
    }

    @Override
    public void modifyJvmArgs(List<ActionModifier> modifiers, Set<String> jvmArgs) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected void addLibraries(List<JsonNode> libraries) {

    }

    @Override
    public void refresh(boolean valid, File targetDir) {

    }

    @Override
    public String getLatestVersion() {
        return null;
    }

    @Override
    protected boolean isValidLibrary(String name, String libVersion) {
        // Every library name and version is accepted.
        return true;
    }

    @Override
    protected String getMaxVersion(String maxVersion, String version) {
        // The incoming version is returned unchanged, whatever the current maximum is: ("1.2",
        // "1.1") gives "1.1".
        return version;
    }

    @Override
    public void prepare(Object data) {

    }

}
