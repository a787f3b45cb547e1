/*
 * Drives each wizard page through its controls and checks what it hands on: the target folder and
 * update choices, mod ticks that follow requirements, feature boxes tied to a master box, and the
 * parcel list. Every change runs on the event thread through the Wizard helpers. Pages are reached
 * by counting Next clicks from the Welcome page. A last test starts a second copy of the program,
 * with its parcels manifest removed, in its own class loader and records which pages its window
 * holds.
 */
package com.valbebex.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.gui.JListWithCheckBoxes;
import com.valbebex.installer.gui.ModifierCheckBox;
import com.valbebex.installer.gui.panels.InstallerPanelMCPatcher;
import com.valbebex.installer.gui.panels.InstallerPanelMods;
import com.valbebex.installer.gui.panels.InstallerPanelParcels;
import com.valbebex.installer.gui.panels.InstallerPanelTarget;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.ModPackInfo;
import com.valbebex.installer.meta.UpdateFrequency;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PagesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Wizard wizard;

    @Before
    public void startWizard() throws Exception {
        wizard = Wizard.start(temp.getRoot());
    }

    @After
    public void exitWizard() throws Exception {
        wizard.exit();
    }

    @Test
    public void targetShowsTheGameFolderLetsAnotherBeChosenAndHandsOnTheUpdateChoices() throws Exception {
        wizard.next(1);
        InstallerPanelTarget page = wizard.page(InstallerPanelTarget.class);
        JTextField folder = Wizard.find(page, JTextField.class, null);
        // The default folder is .minecraft under the home folder, which Wizard.start set to the
        // temporary root.
        assertEquals(new File(temp.getRoot(), ".minecraft").getCanonicalPath(), folder.getText());
        assertTrue(texts(page).contains("<html>" + InstallerUI.getTargetFolderOkayMessage() + "</html>"));

        File chosen = temp.newFolder("games");
        // The chooser is modal, so the click is queued and the test thread stays free to find and
        // answer it.
        Wizard.clickLater(Wizard.find(page, JButton.class, "..."));
        JFileChooser chooser = Wizard.waitForDialogWith(JFileChooser.class);
        Wizard.edt(() -> {
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });
        // The field updates after the chooser closes, so the test polls for the new path before
        // checking the installer's target.
        Wizard.waitFor(() -> folder.getText().equals(chosen.getCanonicalPath()));
        assertEquals(chosen.getCanonicalFile(), wizard.installer.getTargetDir().getCanonicalFile());

        JComboBox<?> frequency = Wizard.find(page, JComboBox.class, null);
        // DAILY is preselected. MONTHLY and the ask box are changed before Next, which is when the
        // page hands them on.
        assertEquals(UpdateFrequency.DAILY, frequency.getSelectedItem());
        Wizard.edt(() -> frequency.setSelectedItem(UpdateFrequency.MONTHLY));
        JCheckBox ask = Wizard.find(page, JCheckBox.class, InstallerUI.getUpdaterAskPrompt());
        Wizard.edt(() -> ask.setSelected(true));
        wizard.next(1);
        assertEquals(Arrays.asList(InstallerAction.PROFILE), page.getActions());
        assertEquals(Arrays.asList(UpdateFrequency.MONTHLY), page.getModifiers());
        assertTrue(ModPackInfo.shouldAskForUpdate());
    }

    @Test
    public void modsTickWhatTheyRequireUntickTheirDependantsAndNoneTickedWarns() throws Exception {
        wizard.next(2);
        InstallerPanelMods page = wizard.page(InstallerPanelMods.class);
        JListWithCheckBoxes list = Wizard.find(page, JListWithCheckBoxes.class, null);
        // Entries 0 to 2 are corelib, minimap and ambience, and all three start ticked.
        ModifierCheckBox corelib = box(list, 0), minimap = box(list, 1), ambience = box(list, 2);
        assertEquals(3, list.getModel().getSize());
        assertTrue(corelib.isSelected() && minimap.isSelected() && ambience.isSelected());

        // A press on an entry both toggles its box and shows its description.
        clickEntry(list, 1);
        assertTrue(texts(page).contains("<html>About Minimap</html>"));
        assertFalse(minimap.isSelected());
        // Unticking a mod unticks the mods that require it.
        clickEntry(list, 0);
        assertFalse(corelib.isSelected() || ambience.isSelected());
        // Ticking a mod ticks what it requires; its unknown requirement "soundengine" is skipped.
        clickEntry(list, 2);
        assertTrue(ambience.isSelected() && corelib.isSelected());
        assertFalse(minimap.isSelected());

        // With ambience ticked, unticking corelib again unticks ambience too, which leaves no mod
        // ticked.
        clickEntry(list, 0);
        assertFalse(corelib.isSelected() || ambience.isSelected());
        // This Next opens a modal warning, so the click is queued; answerMessage closes the
        // warning and returns its text.
        Wizard.clickLater(Wizard.find(wizard.mainPanel(), JButton.class, "Next >>"));
        assertEquals(InstallerUI.getMessage("noModsSelected"), Wizard.answerMessage());
        // An empty task on the event thread lets the rest of the Next handling finish before the
        // current page is checked.
        Wizard.edt(() -> { });
        assertSame(page, wizard.current());
    }

    @Test
    public void mcpatcherBoxesKeepInStepAndAnUntickedMasterAddsNoStep() throws Exception {
        wizard.next(3);
        InstallerPanelMCPatcher page = wizard.page(InstallerPanelMCPatcher.class);
        List<JCheckBox> boxes = Wizard.findAll(page, JCheckBox.class);
        JCheckBox master = boxes.get(0);
        // The first box is the master, and boxes 1 to 6 are the features, since subList's end
        // index 7 is exclusive.
        List<JCheckBox> features = boxes.subList(1, 7);

        // The master must still be ticked before each click, so it only unticks once the sixth
        // feature is unticked.
        for (JCheckBox feature : features) {
            assertTrue(master.isSelected());
            Wizard.edt(feature::doClick);
        }
        assertFalse(master.isSelected());
        // Ticking the master ticks all six features, and unticking it unticks them all.
        Wizard.edt(master::doClick);
        for (JCheckBox feature : features) {
            assertTrue(feature.isSelected());
        }
        Wizard.edt(master::doClick);
        for (JCheckBox feature : features) {
            assertFalse(feature.isSelected());
        }
        wizard.next(1);
        // An unticked master gives neither a step nor modifiers.
        assertTrue(page.getActions().isEmpty() && page.getModifiers().isEmpty());
    }

    @Test
    public void parcelsShowEachParcelAsItSaysAndNoneTickedAddsNoStep() throws Exception {
        // Four Nexts from Welcome reach Parcels, and it must be the page that is shown.
        wizard.next(4);
        InstallerPanelParcels page = wizard.page(InstallerPanelParcels.class);
        assertSame(page, wizard.current());
        JListWithCheckBoxes list = Wizard.find(page, JListWithCheckBoxes.class, null);
        assertEquals(2, list.getModel().getSize());
        // Each entry shows its parcel's own name, and only the waypoints parcel starts ticked.
        assertEquals("Shaders", box(list, 0).getText());
        assertFalse(box(list, 0).isSelected());
        assertEquals("Minimap waypoints", box(list, 1).getText());
        assertTrue(box(list, 1).isSelected());

        // Clicking the only ticked parcel unticks it and shows its description, so Next yields no
        // step.
        clickEntry(list, 1);
        assertTrue(texts(page).contains("<html>About Minimap waypoints</html>"));
        wizard.next(1);
        assertTrue(page.getActions().isEmpty());
    }

    @Test
    public void aPackWithoutParcelsHasNoParcelsPage() throws Exception {
        File copy = temp.newFolder();
        // The copy runs from its own class loader, so deleting its manifest leaves this test's
        // running program untouched.
        Wizard.copyClasses(copy);
        assertTrue(new File(copy, "parcels/manifest.txt").delete());
        Thread main = Wizard.runMain(Wizard.load(copy));
        List<String> pages = new ArrayList<String>();
        // Only a dialog other than the first program's is read, and only while the copy's main
        // waits in its loop. Closing that dialog then lets that main return.
        Wizard.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window != wizard.installer.getDialog() && window instanceof JDialog
                        && Wizard.waitsInDialog(main)) {
                    for (Component page : Wizard.findAll((JDialog) window, Component.class)) {
                        // Pages are recognised by a class name that contains the .panels. package.
                        if (page.getClass().getName().contains(".panels.")) {
                            pages.add(page.getClass().getSimpleName());
                        }
                    }
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
            }
            return !pages.isEmpty();
        });
        Wizard.waitForEnd(main);
        // The expected list has no InstallerPanelParcels between MCPatcher and Ready.
        assertEquals(Arrays.asList("InstallerPanelWelcome", "InstallerPanelTarget", "InstallerPanelMods",
                "InstallerPanelMCPatcher", "InstallerPanelReady", "InstallerPanelStatus", "InstallerPanelDone"), pages);
    }

    private static ModifierCheckBox box(JListWithCheckBoxes list, int index) {
        return (ModifierCheckBox) list.getModel().getElementAt(index);
    }

    private static void clickEntry(JListWithCheckBoxes list, int index) throws Exception {
        Wizard.edt(() -> {
            Rectangle cell = list.getCellBounds(index, index);
            // A left press five pixels inside the cell stands for a user click; the list reacts to
            // the press alone.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
        });
    }

    private static List<String> texts(Container page) {
        List<String> texts = new ArrayList<String>();
        for (JLabel label : Wizard.findAll(page, JLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }
}
