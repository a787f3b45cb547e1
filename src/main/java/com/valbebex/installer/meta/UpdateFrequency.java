/*
 * Lists the update-check choices, each pairing a display label with a stored frequency value:
 * "never", "always", or a count of days such as "7". As an ActionModifier, every constant leaves
 * the version JSON and JVM arguments unchanged.
 */
package com.valbebex.installer.meta;

import argo.jdom.JsonRootNode;

import com.valbebex.installer.modifiers.ActionModifier;

import java.io.File;
import java.util.List;
import java.util.Set;

public enum UpdateFrequency implements ActionModifier {
    NEVER("Never check", "never"), ALWAYS("Check every time I run Minecraft", "always"), DAILY("Check once a day", "1"), WEEKLY("Check once a week", "7"), MONTHLY("Check once a month", "30");

    private String label, updateFrequency;

    private UpdateFrequency(String label, String updateFrequency) {
        this.label = label;
        this.updateFrequency = updateFrequency;
    }

    public String getUpdateFrequency() {
        return updateFrequency;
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
        return label;
    }

    @Override
    public String getTooltip() {
        return label;
    }

    @Override
    public String getExclusivityKey() {
        // Keyed on the label, so DAILY gives "freq_Check once a day"; changing a label changes its
        // key.
        return "freq_" + label;
    }

    @Override
    public void refresh(boolean valid, File targetDir) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String toString() {
        // Returns the label, so turning a constant into text shows the label rather than the
        // constant name.
        return this.getLabel();
    }

    @Override
    public void prepare(Object data) {

    }
}
