package com.valbebex.installer.modifiers;

import argo.jdom.JsonNode;
import argo.jdom.JsonRootNode;

import java.util.Collections;
import java.util.List;

/**
 * A modifier that chains a library onto the installed version, such as MCPatcher or Forge. Like
 * the other modifiers it passes the version JSON through unchanged.
 */
public abstract class CascadeModifier implements ActionModifier {

    @Override
    public JsonRootNode modifyVersion(JsonRootNode versionJson) {
        return versionJson;
    }

    protected abstract String getFailureMessage();

    protected abstract String getTweakClass();

    protected abstract void addLibraries(List<JsonNode> libraries);

    protected abstract boolean isValidLibrary(String name, String libVersion);

    protected abstract String getMaxVersion(String maxVersion, String version);

    public abstract String getLatestVersion();

    /**
     * The versions that can be chosen besides the latest one. A cascade bundled with the installer
     * has none.
     */
    public List<String> getOtherVersions() {
        return Collections.emptyList();
    }

    public boolean hasMultipleVersions() {
        return !this.getOtherVersions().isEmpty();
    }

}
