/*
 * Loads the bundled modpack_installer.json once into a static shared instance and reads install
 * settings from its "install" object through static getters. The Minecraft version field feeds the
 * jar path, the temporary file name and the download URL, so each of these follows whatever that
 * field holds. Other helpers pick a temporary cache folder and copy a bundled resource out to a
 * file.
 */
package com.valbebex.installer.meta;

import argo.jdom.JdomParser;
import argo.jdom.JsonNode;
import argo.jdom.JsonRootNode;

import com.google.common.base.Charsets;
import com.google.common.base.Throwables;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.io.OutputSupplier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class VersionInfo {

    /**
     * Created during class initialization; a missing or malformed resource makes first use of the
     * class fail with ExceptionInInitializerError.
     */
    public static final VersionInfo instance = new VersionInfo();
    public final JsonRootNode versionData;

    public VersionInfo() {
        InputStream installProfile = getClass().getResourceAsStream("/modpack_installer.json");
        JdomParser parser = new JdomParser();
        try (InputStreamReader reader = new InputStreamReader(installProfile, Charsets.UTF_8)) {
            versionData = parser.parse(reader);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    public static String getProfileName() {
        return instance.versionData.getStringValue("install", "profileName");
    }

    public static String getVersionTarget() {
        return instance.versionData.getStringValue("install", "target");
    }

    public static String getVersion() {
        return instance.versionData.getStringValue("install", "version");
    }

    public static JsonNode getVersionInfo() {
        return instance.versionData.getNode("versionInfo");
    }

    public static List<LibraryInfo> getLibraryInfo() {
        List<LibraryInfo> libraries = new ArrayList<LibraryInfo>();
        // Each entry needs string fields "library" and "file"; argo throws if either is missing.
        for (JsonNode libraryNode : instance.versionData.getArrayNode("install", "libraries")) {
            String libraryName = libraryNode.getStringValue("library");
            String fileName = libraryNode.getStringValue("file");
            libraries.add(new LibraryInfo(libraryName, fileName));
        }
        return libraries;
    }

    public static File getMinecraftFile(File path) {
        // For version "v" and path p this is p/v/v.jar.
        return new File(new File(path, getMinecraftVersion()), getMinecraftVersion() + ".jar");
    }

    public static File getTempMinecraftFile(String fileExtension) {
        File temp = getTempCacheDir();
        if (temp != null) {
            return new File(temp, "minecraft." + getMinecraftVersion() + "." + fileExtension);
        }
        return new File(System.getenv("user.dir"), "minecraft." + getMinecraftVersion() + "." + fileExtension);
    }

    public static File getTempCacheDir() {
        // Returns null when TEMP is unset or names a missing folder. Otherwise it prefers a
        // _modpackCache subfolder and falls back to TEMP itself if that subfolder could not be
        // created.
        String tempPath = System.getenv("TEMP");
        if (tempPath == null) {
            return null;
        }
        File tempDir = new File(tempPath);
        if (tempDir.exists()) {
            File modpackCache = new File(tempDir, "_modpackCache");
            modpackCache.mkdirs();
            if (modpackCache.exists()) {
                return modpackCache;
            }
            return tempDir;
        }
        return null;
    }

    public static void extractFile(File path, String containedFile) throws IOException {
        instance.doFileExtract(path, containedFile);
    }

    @SuppressWarnings("deprecation")
    private void doFileExtract(File path, String containedFile) throws IOException {
        // The leading slash makes the name absolute, so it resolves from the classpath root rather
        // than from this class's package.
        InputStream inputStream = getClass().getResourceAsStream("/" + containedFile);
        OutputSupplier<FileOutputStream> outputSupplier = Files.newOutputStreamSupplier(path);
        // Closes the input stream when done; the Guava output supplier opens and closes the file
        // stream within the copy.
        try (inputStream) {
            ByteStreams.copy(inputStream, outputSupplier);
        }
    }

    public static String getMinecraftVersion() {
        return instance.versionData.getStringValue("install", "minecraft");
    }
    public static String getLiteModVersion() {
        return instance.versionData.getStringValue("install", "litemod");
    }

    public static String getVersionDownloadURL(String fileType) {
        // The first %s is sourceUrl with nothing added after it, so sourceUrl must end with a
        // slash; %2$s puts the version in twice. With version "v" and type "json" this appends
        // "versions/v/v.json".
        return String.format("%sversions/%2$s/%2$s.%3$s", instance.versionData.getStringValue("install", "sourceUrl"), getMinecraftVersion(), fileType);
    }

}
