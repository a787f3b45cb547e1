/*
 * Describes an optional parcel, a group of resources listed in two manifests, "required" and
 * "passive", and exposes it as a selectable option. The private constructor leaves name,
 * description and the default-selection flag at their defaults. populate then sets the directory
 * pair and fills both resource lists from a PackageEnumerator, and the base-path getters and the
 * exclusivity key also depend on that directory pair.
 */
package com.valbebex.installer.meta;

import argo.jdom.JsonRootNode;

import com.valbebex.installer.PackageEnumerator;
import com.valbebex.installer.modifiers.ActionModifier;
import com.valbebex.installer.modifiers.SelectableModifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Parcel implements SelectableModifier {
    private String name, description;

    private boolean selectedByDefault;

    /**
     * Defaults used until populate runs; with them getRequiredBase returns
     * "parcels/parcel/required".
     */
    private transient String baseDir = "parcels";
    private transient String parcelDir = "parcel";

    private transient List<String> requiredResources = new ArrayList<String>();

    private transient List<String> passiveResources = new ArrayList<String>();

    private Parcel() {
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
        return selectedByDefault;
    }

    public String getRequiredBase() {
        // With baseDir "a" and parcelDir "b" this gives "a/b/required".
        return String.format("%s/%s/required", baseDir, parcelDir);
    }

    public String getPassiveBase() {
        return String.format("%s/%s/passive", baseDir, parcelDir);
    }

    /**
     * Returns a read-only list of the resources listed in this parcel's "required" manifest.
     */
    public List<String> getRequiredResources() {
        return Collections.unmodifiableList(requiredResources);
    }

    /**
     * Returns a read-only list of the resources listed in this parcel's "passive" manifest.
     */
    public List<String> getPassiveResources() {
        return Collections.unmodifiableList(passiveResources);
    }

    /**
     * Appends rather than replaces, so calling it twice for the same parcel lists each manifest
     * entry twice. Both lists are read from the directories just assigned.
     */
    public void populate(String baseDir, String parcelDir, PackageEnumerator packageEnumerator) {
        this.baseDir = baseDir;
        this.parcelDir = parcelDir;

        for (String resource : packageEnumerator.getManifestEntries(this.baseDir, this.parcelDir, "required")) {
            requiredResources.add(resource);
        }
        for (String resource : packageEnumerator.getManifestEntries(this.baseDir, this.parcelDir, "passive")) {
            passiveResources.add(resource);
        }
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
        return name;
    }

    @Override
    public String getTooltip() {
        return "";
    }

    @Override
    public String getExclusivityKey() {
        // Keyed on parcelDir, not name, so before populate every parcel shares "parcel_parcel".
        return "parcel_" + parcelDir;
    }

    @Override
    public void refresh(boolean valid, File targetDir) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getRequires() {
        // Empty string: a parcel names no dependency.
        return "";
    }

    @Override
    public void prepare(Object data) {

    }
}
