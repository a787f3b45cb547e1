/*
 * Tests the MCPatcher step. Features are unticked on its wizard page, then PROFILE and MCPATCHER
 * run directly with the page's modifiers, and the built library jar is opened to check its feature
 * list and contents. A recording monitor captures the progress messages the step forwards. A
 * second test checks the failure message when the game folder has no vanilla jar. Each test starts
 * and exits its own wizard.
 */
package com.valbebex.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;
import com.prupe.mcpatcher.MCPatcher;
import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.gui.panels.InstallerPanelMCPatcher;
import com.valbebex.installer.gui.panels.InstallerPanelStatus;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.VersionInfo;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarFile;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MCPatcherTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Wizard wizard;
    private final List<ActionModifier> none = Collections.emptyList();

    /** The Status page as monitor, keeping every progress message it is given. */
    private static class RecordingStatus extends InstallerPanelStatus {
        private static final long serialVersionUID = 1L;
        final List<String> messages = new ArrayList<String>();

        @Override
        public void setProgressMessage(String message) {
            // Each message is recorded before the call is passed on, so the page still shows it as
            // usual.
            messages.add(message);
            super.setProgressMessage(message);
        }
    }

    @Before
    public void startWizard() throws Exception {
        wizard = Wizard.start(temp.getRoot());
    }

    @After
    public void exitWizard() throws Exception {
        wizard.exit();
    }

    @Test
    public void theStepBuildsTheLibraryWithTheTickedFeaturesAndShowsMCPatchersProgress() throws Exception {
        File game = Wizard.gameFolder(temp.getRoot(), true);
        wizard.next(3);
        InstallerPanelMCPatcher page = wizard.page(InstallerPanelMCPatcher.class);
        // The feature boxes start ticked, so these clicks untick Random Mobs and Better Skies,
        // leaving four features for the library.
        Wizard.edt(Wizard.find(page, JCheckBox.class, "Enable Random Mobs")::doClick);
        Wizard.edt(Wizard.find(page, JCheckBox.class, "Enable Better Skies")::doClick);
        wizard.next(1);
        // With the master box still ticked, the page yields exactly the MCPATCHER step.
        assertEquals(Arrays.asList(InstallerAction.MCPATCHER), page.getActions());

        RecordingStatus monitor = new RecordingStatus();
        // PROFILE runs first, as in the wizard's order, before the step gets the page's ticked
        // features.
        assertTrue(InstallerAction.PROFILE.run(game, none, monitor));
        assertTrue(InstallerAction.MCPATCHER.run(game, page.getModifiers(), monitor));
        // %1$s fills both places with MCPatcher's version string.
        File library = new File(game, String.format("libraries/com/prupe/mcpatcher/%1$s/mcpatcher-%1$s.jar", MCPatcher.VERSION_STRING));
        try (JarFile jar = new JarFile(library)) {
            String features = new String(ByteStreams.toByteArray(jar.getInputStream(jar.getEntry("features.txt"))), Charsets.UTF_8);
            // The lines of features.txt are compared as a set, so their order does not matter.
            assertEquals(new HashSet<String>(Arrays.asList("extendedhd", "customcolours", "connectedtextures", "itemtextures")),
                    new HashSet<String>(Arrays.asList(features.split("\n"))));
            assertTrue(jar.getEntry("net/minecraft/client/README.txt") != null);
        }
        // MCPatcher's printed lines reached the monitor, until the step cleared the watcher.
        assertTrue(monitor.messages.toString(), monitor.messages.contains("Feature randommobs: off"));
        // This line is written after the step and must not reach the list, which shows that
        // printed output is no longer forwarded.
        System.out.println("printed after the step");
        assertFalse(monitor.messages.contains("printed after the step"));
    }

    @Test
    public void withoutTheVanillaJarTheStepFailsWithTheGeneratorsError() throws Exception {
        // Without the vanilla jar, and with no PROFILE run, the step fails with a message that
        // names the game version.
        File game = Wizard.gameFolder(temp.getRoot(), false);
        assertFalse(InstallerAction.MCPATCHER.run(game, none, new InstallerPanelStatus()));
        assertEquals(InstallerUI.getMessage("missingVanilla", VersionInfo.getMinecraftVersion()),
                InstallerAction.MCPATCHER.getFailureMessage());
    }
}
