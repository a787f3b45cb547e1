/*
 * Loads the bundled modpack_content.json once into a static shared instance and offers static
 * getters that read fields under its "modpack" object. getModInfo turns the mods array into
 * ModInfo objects, and getModpackTargetPath joins a caller's directory with the basedir and
 * modpack fields. A separate static flag records whether to ask for an update; it is not read from
 * the JSON.
 */
package com.valbebex.installer.meta;

import argo.jdom.JdomParser;
import argo.jdom.JsonNode;
import argo.jdom.JsonRootNode;

import com.google.common.base.Charsets;
import com.google.common.base.Throwables;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ModPackInfo {

    /**
     * Built during class initialization, so a missing or unreadable resource surfaces as an
     * ExceptionInInitializerError on first use of the class.
     */
    public static final ModPackInfo instance = new ModPackInfo();
    public final JsonRootNode modPackData;
    private static boolean askForUpdate = false;

    public ModPackInfo() {
        InputStream installProfile = getClass().getResourceAsStream("/modpack_content.json");
        JdomParser parser = new JdomParser();
        try (InputStreamReader reader = new InputStreamReader(installProfile, Charsets.UTF_8)) {
            modPackData = parser.parse(reader);
        } catch (Exception e) {
            // Wraps any checked exception, including read or parse failures, in an unchecked one,
            // so the final field is either assigned or construction fails.
            throw Throwables.propagate(e);
        }
    }

    public static JsonNode getModPackInfo() {
        return instance.modPackData.getNode("modpack");
    }

    public static List<ModInfo> getModInfo() {
        List<ModInfo> mods = new ArrayList<ModInfo>();
        for (JsonNode modsNode : instance.modPackData.getArrayNode("modpack", "mods")) {
            // argo's getStringValue throws when a field is absent or not a string, so every mod
            // entry needs all four fields.
            String name = modsNode.getStringValue("name");
            String displayName = modsNode.getStringValue("displayName");
            String description = modsNode.getStringValue("description");
            String requires = modsNode.getStringValue("requires");
            mods.add(new ModInfo(name, displayName, description, requires));
        }
        return mods;
    }

    public static String getModPacksDirName() {
        return instance.modPackData.getStringValue("modpack", "basedir");
    }

    public static String getModPackPath() {
        return instance.modPackData.getStringValue("modpack", "path");
    }

    public static String getModPackRepo() {
        return instance.modPackData.getStringValue("modpack", "repo");
    }

    public static String getModPackName() {
        return instance.modPackData.getStringValue("modpack", "modpack");
    }
    public static String getModPackDisplayName() {
        return instance.modPackData.getStringValue("modpack", "displayName");
    }

    public static String getModPackVersion() {
        return instance.modPackData.getStringValue("modpack", "version");
    }

    public static List<JsonNode> getModPackMinecraftVersions() {
        return instance.modPackData.getArrayNode("modpack", "minecraftVersions");
    }

    public static File getModpackTargetPath(File path) {
        File modPacksDir = new File(path, ModPackInfo.getModPacksDirName());
        // For path /games, basedir "modpacks" and modpack "pack" this yields /games/modpacks/pack.
        return new File(modPacksDir, ModPackInfo.getModPackName());
    }

    public static String getGameDir(File path) {
        return getModpackTargetPath(path).getAbsolutePath();
    }

    public static boolean shouldAskForUpdate() {
        return askForUpdate;
    }

    public static void setAskForUpdate(boolean update) {
        askForUpdate = update;
    }

}
