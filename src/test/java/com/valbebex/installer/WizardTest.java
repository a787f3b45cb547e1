/*
 * Exercises the installer's wizard window end to end through the Wizard test helper, each test
 * starting from a fresh TemporaryFolder. One test checks the dialog's title, its 800 by 480
 * content size and icons, the eight pages in order, and how Back and Next enable as the page
 * changes. Another breaks each metadata file in a copied class folder and expects the
 * corrupt-download message with no instance left. The last captures System.err while the program
 * ends by exit and by the close box, then matches the timestamped log lines.
 */
package com.valbebex.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.io.Files;
import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.gui.panels.InstallerPanelDone;
import com.valbebex.installer.gui.panels.InstallerPanelMCPatcher;
import com.valbebex.installer.gui.panels.InstallerPanelMods;
import com.valbebex.installer.gui.panels.InstallerPanelParcels;
import com.valbebex.installer.gui.panels.InstallerPanelReady;
import com.valbebex.installer.gui.panels.InstallerPanelStatus;
import com.valbebex.installer.gui.panels.InstallerPanelTarget;
import com.valbebex.installer.gui.panels.InstallerPanelWelcome;
import com.valbebex.installer.meta.InstallerUI;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WizardTest {
    /**
     * The rule gives each test a new folder, deleted after it, so installs and class copies never
     * see another test's files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void theWizardOpensWithItsPagesAndNextAndBackMoveBetweenThem() throws Exception {
        Wizard wizard = Wizard.start(temp.getRoot());
        JDialog dialog = wizard.installer.getDialog();
        assertEquals(InstallerUI.getWindowTitle(), dialog.getTitle());
        // Measures the content pane rather than the dialog, because window decorations add to the
        // outer size.
        assertEquals(new Dimension(800, 480), dialog.getContentPane().getSize());
        assertFalse(dialog.getIconImages().isEmpty());

        List<Class<?>> pages = new ArrayList<Class<?>>();
        for (InstallerPanel page : wizard.mainPanel().getInstallerPanels()) {
            pages.add(page.getClass());
        }
        assertEquals(Arrays.asList(InstallerPanelWelcome.class, InstallerPanelTarget.class, InstallerPanelMods.class,
                InstallerPanelMCPatcher.class, InstallerPanelParcels.class, InstallerPanelReady.class,
                InstallerPanelStatus.class, InstallerPanelDone.class), pages);

        JButton back = Wizard.find(wizard.mainPanel(), JButton.class, "<< Back");
        JButton next = Wizard.find(wizard.mainPanel(), JButton.class, "Next >>");
        // On the first page Back starts disabled; one step to the target page enables it, and Back
        // then returns to the welcome page, disabling it again.
        assertFalse(back.isEnabled());
        assertTrue(next.isEnabled());
        wizard.next(1);
        assertTrue(wizard.current() instanceof InstallerPanelTarget);
        assertTrue(back.isEnabled());
        wizard.click("<< Back");
        assertTrue(wizard.current() instanceof InstallerPanelWelcome);
        assertFalse(back.isEnabled());
        wizard.exit();
    }

    @Test
    public void aBrokenOrMissingMetadataFileShowsTheCorruptDownloadErrorAndOpensNoWindow() throws Exception {
        // Each pass works on its own copy of the classes: the installer file is cut off mid-object
        // so it no longer parses, and the UI file is deleted outright.
        for (String file : new String[] { "modpack_installer.json", "modpack_ui.json" }) {
            File copy = temp.newFolder();
            Wizard.copyClasses(copy);
            if (file.equals("modpack_installer.json")) {
                Files.write("{ \"install\": ".getBytes(), new File(copy, file));
            } else {
                assertTrue(new File(copy, file).delete());
            }
            Class<?> installer = Wizard.load(copy);
            Thread main = Wizard.runMain(installer);
            // The message dialog shows before the main thread waits in it; answered sooner, it would never end.
            Wizard.waitFor(() -> Wizard.waitsInDialog(main));
            assertEquals("Corrupt download detected, cannot install", Wizard.answerMessage());
            Wizard.waitForEnd(main);
            // A null instance shows that main gave up before building the installer and its
            // window.
            assertNull(installer.getMethod("getInstance").invoke(null));
        }
    }

    @Test
    public void exitAndTheCloseBoxEndTheProgramWhoseLogPassesThroughItsFormatter() throws Exception {
        // System.err is swapped before the first start so the log of both runs lands in the
        // buffer; the finally restores it even when a step fails.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Wizard wizard = Wizard.start(temp.getRoot());
            // The installer's out stream stays the unchanged System.out, while the log checked
            // below goes to System.err.
            assertSame(ModPackInstaller.out, System.out);
            wizard.exit();

            wizard = Wizard.start(temp.getRoot());
            JDialog dialog = wizard.installer.getDialog();
            // The close event is dispatched on the event thread, as Swing requires, and the test
            // then waits for the main thread to end.
            Wizard.edt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            Wizard.waitForEnd(wizard.mainThread);
        } finally {
            System.setErr(err);
        }
        // The pattern needs an HH:MM:SS INFO line with the version first, then, anywhere later,
        // the closed message ending its line; the whole log is the failure message.
        assertTrue(log.toString(), log.toString().matches(
                "(?s)\\d\\d:\\d\\d:\\d\\d \\[INFO\\] Mod Pack Installer v1\\.3\\.1\\R.*\\[INFO\\] Installer closed\\R.*"));
    }
}
