/*
 * Reads /modpack_ui.json once, as UTF-8, into a parsed tree held by one static instance; every
 * static getter then reads a string at a section and key in that tree. Colours are stored as HTML
 * colour strings and decoded with Color.decode. Messages are format strings filled with
 * String.format. The instance and the cached colours are built in static initialisers, so a
 * missing or unparsable file fails the first use of the class.
 */
package com.valbebex.installer.meta;

import argo.jdom.JdomParser;
import argo.jdom.JsonRootNode;

import com.google.common.base.Charsets;
import com.google.common.base.Throwables;

import java.awt.Color;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Static access to /modpack_ui.json: the installer's texts, colours, images and music. It fails on
 * first use the same way VersionInfo does when the resource is missing or invalid.
 */
public class InstallerUI {

    /**
     * Must come before FORECOLOUR and PROGRESSBARCOLOUR: static fields are set in text order, and
     * getColour reads this instance.
     */
    public static final InstallerUI instance = new InstallerUI();
    public final JsonRootNode uiData;

    /**
     * Decoded once when the class loads. The getters below decode again on every call.
     */
    public static final Color FORECOLOUR = getColour("fore");
    public static final Color PROGRESSBARCOLOUR = getColour("progressBar");

    public InstallerUI() {
        InputStream uiProfile = getClass().getResourceAsStream("/modpack_ui.json");
        JdomParser parser = new JdomParser();
        // A missing resource gives a null stream, which fails here and is caught below with parse
        // errors. The reader is closed either way.
        try (InputStreamReader reader = new InputStreamReader(uiProfile, Charsets.UTF_8)) {
            uiData = parser.parse(reader);
        } catch (Exception e) {
            // Runtime exceptions are rethrown as they are, and checked ones are wrapped in a
            // RuntimeException. Thrown during class initialisation, either one surfaces as an
            // ExceptionInInitializerError.
            throw Throwables.propagate(e);
        }
    }

    private static String getText(String section, String key) {
        // The path is section then key, for example ("window", "title"). The parser's
        // getStringValue throws when the path is missing or the value is not a string, so no
        // getter returns null.
        return instance.uiData.getStringValue(section, key);
    }

    private static Color getColour(String key) {
        // Color.decode throws NumberFormatException when the string is not a number it can read.
        return Color.decode(getColourString(key));
    }

    /**
     * Colours are written in the file as HTML colours, for example "#FFFFFF".
     */
    private static String getColourString(String key) {
        return getText("colours", key);
    }

    /**
     * The message is a format string, so args fill its %s placeholders in order.
     */
    public static String getMessage(String key, Object... args) {
        // Args fill the placeholders in order: a message "Cannot copy %s" with the arg "a/b" gives
        // "Cannot copy a/b". Extra args are ignored, and too few throw.
        return String.format(getText("messages", key), args);
    }

    public static String getWindowTitle() {
        return getText("window", "title");
    }

    public static String getWindowIcon() {
        return getText("window", "icon");
    }

    public static String getWindowBackgroundImage() {
        return getText("window", "background");
    }

    public static String getTickImage() {
        return getText("images", "tick");
    }

    public static String getCrossImage() {
        return getText("images", "cross");
    }

    public static String getWorkingImage() {
        return getText("images", "working");
    }

    public static String getMusicFile() {
        return getText("music", "file");
    }

    public static float getMusicVolume() {
        // The parser gives the number as text, which is parsed here. For example, 0.5 becomes
        // 0.5f, which Music turns into about -6 dB.
        return Float.parseFloat(instance.uiData.getNumberValue("music", "volume"));
    }

    public static Color getSuccessColour() {
        return getColour("success");
    }

    public static String getSuccessColourString() {
        return getColourString("success");
    }

    public static Color getFailColour() {
        return getColour("fail");
    }

    public static String getFailColourString() {
        return getColourString("fail");
    }

    public static Color getSelectionColour() {
        return getColour("selection");
    }

    public static Color getSelectionBackColour() {
        return getColour("selectionBack");
    }

    public static String getWelcomeTitle() {
        return getText("welcome", "title");
    }

    public static String getWelcomeHTML() {
        return getText("welcome", "html");
    }

    public static String getUpdaterTitle() {
        return getText("updater", "title");
    }

    public static String getUpdaterPrompt() {
        return getText("updater", "prompt");
    }

    public static String getUpdaterAskPrompt() {
        return getText("updater", "askPrompt");
    }

    public static String getChainingOptionsTitle() {
        return getText("chaining", "title");
    }

    public static String getTargetFolderTitle() {
        return getText("target", "title");
    }

    public static String getTargetFolderPrompt() {
        return getText("target", "prompt");
    }

    public static String getTargetFolderTooltip() {
        return getText("target", "tooltip");
    }

    public static String getTargetFolderOkayMessage() {
        return getText("target", "okay");
    }

    public static String getModsPanelTitle() {
        return getText("mods", "title");
    }

    public static String getMCPatcherTitle() {
        return getText("mcpatcher", "title");
    }

    public static String getMCPatcherHTML() {
        return getText("mcpatcher", "html");
    }

    /**
     * The label of the master box differs when Forge has disabled MCPatcher.
     */
    public static String getMCPatcherCheckBoxLabel(boolean enabled) {
        // enabled picks the "checkBox" key; otherwise "checkBoxDisabled" is used.
        return getText("mcpatcher", enabled ? "checkBox" : "checkBoxDisabled");
    }

    public static String getMCPatcherWarning() {
        return getText("mcpatcher", "warning");
    }

    public static String getParcelsPanelTitle() {
        return getText("parcels", "title");
    }

    public static String getReadyTitle() {
        return getText("ready", "title");
    }

    public static String getReadyHTML() {
        return getText("ready", "html");
    }

    public static String getStatusTitle() {
        return getText("status", "title");
    }

    public static String getDoneTitle() {
        return getText("done", "title");
    }

    public static String getDoneHTML() {
        return getText("done", "html");
    }
}
