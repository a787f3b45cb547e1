/*
 * Holds one mod entry read from the modpack JSON and exposes it as a selectable option whose
 * fields come straight from the constructor. It leaves the version JSON and JVM arguments
 * unchanged and does nothing on refresh or prepare, so it only carries data.
 */
package com.valbebex.installer.meta;

import argo.jdom.JsonRootNode;

import com.valbebex.installer.modifiers.ActionModifier;
import com.valbebex.installer.modifiers.SelectableModifier;

import java.io.File;
import java.util.List;
import java.util.Set;

public class ModInfo implements SelectableModifier {

    private String name, displayName, description, requires;

    public ModInfo(String name, String displayName, String description, String requires) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.requires = requires;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isSelectedByDefault() {
        // Every mod starts selected; there is no per-mod default.
        return true;
    }

    @Override
    public String getRequires() {
        return requires;
    }

    @Override
    public JsonRootNode modifyVersion(JsonRootNode versionJson) {
        return versionJson;
    }

    @Override
    public void modifyJvmArgs(List<ActionModifier> modifiers, Set<String> jvmArgs) {

    }

    @Override
    public String getLabel() {
        return displayName;
    }

    @Override
    public String getTooltip() {
        return "";
    }

    @Override
    public String getExclusivityKey() {
        // The prefix keeps mod keys apart from other modifier keys: name "foo" gives "mod_foo".
        return "mod_" + name;
    }

    @Override
    public void refresh(boolean valid, File targetDir) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void prepare(Object data) {

    }
}
