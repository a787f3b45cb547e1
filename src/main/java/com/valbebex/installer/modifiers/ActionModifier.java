/*
 * Declares the hooks each installer option implements: version JSON and JVM argument edits, label
 * and tooltip, an exclusivity key, availability, and refresh and prepare.
 */
package com.valbebex.installer.modifiers;

import argo.jdom.JsonRootNode;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface ActionModifier {

    JsonRootNode modifyVersion(JsonRootNode versionJson);

    void modifyJvmArgs(List<ActionModifier> modifiers, Set<String> jvmArgs);

    String getLabel();

    String getTooltip();

    String getExclusivityKey();

    void refresh(boolean valid, File targetDir);

    boolean isAvailable();
    
    void prepare(Object data);

}
