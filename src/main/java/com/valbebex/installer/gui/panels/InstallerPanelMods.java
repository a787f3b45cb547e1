/*
 * Builds the wizard page where the user picks which mods of the pack to install, with one check
 * box per ModInfo from ModPackInfo shown in a check-box list and a name and description area below
 * it. Each box is indexed twice: in modifierCheckBoxes in list order, for collection in next(),
 * and in checkBoxMap by mod name, so dependency rules can reach boxes by name. Toggling a box runs
 * updateDependentModsAndDescription, which shows that mod's description, selects what it requires
 * when checked and clears the mods that require it when unchecked. next() hands each enabled,
 * selected box's modifier to the base panel and refuses to advance if none were added.
 */
package com.valbebex.installer.gui.panels;

import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.gui.JListWithCheckBoxes;
import com.valbebex.installer.gui.ModifierCheckBox;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.ModInfo;
import com.valbebex.installer.meta.ModPackInfo;
import com.valbebex.installer.modifiers.SelectableModifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;
import javax.swing.SwingConstants;

public class InstallerPanelMods extends InstallerPanel
{
    private static final long              serialVersionUID   = 1L;

    /**
     * Kept in ModPackInfo.getModInfo() order, so index 0 is the first mod and is the one described
     * when the panel opens.
     */
    private List<ModifierCheckBox>         modifierCheckBoxes = new ArrayList<ModifierCheckBox>();

    /**
     * Keyed by mod name, which is also each box's action command; with a duplicate name only the
     * last box is reachable here, though both stay in the list.
     */
    private Map<String, ModifierCheckBox>  checkBoxMap        = new HashMap<String, ModifierCheckBox>();

    private JListWithCheckBoxes            modifierList;

    private JLabel                         lblModifierName;
    private JLabel                         lblModifierDescription;

    /**
     * Listener the check-box list calls when a box is toggled; the event source is the
     * ModifierCheckBox and its action command is the mod name.
     */
    private class SelectButtonAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e)
        {
            updateDependentModsAndDescription(e);
        }

    }

    /**
     * Create the panel.
     */
    public InstallerPanelMods()
    {
        setBackground(Color.BLACK);
        setPreferredSize(new Dimension(390, 360));
        setLayout(new BorderLayout(0, 0));

        JLabel lblModsTitle = new JLabel(InstallerUI.getModsPanelTitle());
        lblModsTitle.setPreferredSize(new Dimension(390, 40));
        lblModsTitle.setFont(new Font("Dialog", Font.BOLD, 16));
        lblModsTitle.setForeground(InstallerUI.FORECOLOUR);
        add(lblModsTitle, BorderLayout.NORTH);

        JScrollPane panelMods = new JScrollPane();
        panelMods.setOpaque(false);
        panelMods.getViewport().setOpaque(false);
        add(panelMods, BorderLayout.CENTER);
        panelMods.setLayout(new ScrollPaneLayout());

        JPanel panelModCheckboxes = new JPanel();
        panelModCheckboxes.setOpaque(false);
        panelMods.setViewportView(panelModCheckboxes);
        panelModCheckboxes.setLayout(new GridLayout(0, 1, 0, 0));

        // South area with a fixed 160 px height, holding the "About" heading and the description
        // of the current mod.
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(390, 160));
        panel.setOpaque(false);
        add(panel, BorderLayout.SOUTH);

        lblModifierName = new JLabel("");
        lblModifierName.setPreferredSize(new Dimension(390, 18));
        lblModifierName.setFont(new Font("Dialog", Font.BOLD, 13));
        lblModifierName.setForeground(InstallerUI.FORECOLOUR);
        panel.add(lblModifierName);

        lblModifierDescription = new JLabel("");
        lblModifierDescription.setForeground(InstallerUI.FORECOLOUR);
        lblModifierDescription.setVerticalAlignment(SwingConstants.TOP);
        lblModifierDescription.setPreferredSize(new Dimension(390, 120));
        panel.add(lblModifierDescription);

        // Boxes are built in ModPackInfo order, and each one's initial tick comes from the mod's
        // default; no dependency rule runs during construction.
        for (ModInfo mod : ModPackInfo.getModInfo())
        {
            ModifierCheckBox modCheckBox = new ModifierCheckBox(mod);
            modifierCheckBoxes.add(modCheckBox);
            checkBoxMap.put(mod.getName(), modCheckBox);

            modCheckBox.setText(mod.getLabel());
            // The action command carries the mod name, so updateDependentModsAndDescription can
            // match the event against ModInfo names and checkBoxMap keys.
            modCheckBox.setActionCommand(mod.getName());
            modCheckBox.setToolTipText(mod.getTooltip());
            modCheckBox.setSelected(mod.isSelectedByDefault());
            modCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            modCheckBox.setAlignmentY(Component.CENTER_ALIGNMENT);
            modCheckBox.setPreferredSize(new Dimension(290, 19));
            modCheckBox.setForeground(InstallerUI.FORECOLOUR);
        }

        // Row 0 is highlighted so the list selection agrees with the first-mod description set
        // below.
        modifierList = new JListWithCheckBoxes(modifierCheckBoxes.toArray());
        modifierList.setForeground(InstallerUI.FORECOLOUR);
        modifierList.setSelectionBackground(InstallerUI.getSelectionBackColour());
        modifierList.setSelectionForeground(InstallerUI.getSelectionColour());
        modifierList.setOpaque(false);
        modifierList.setActionListener(new SelectButtonAction());
        modifierList.setSelectedIndex(0);

        panelModCheckboxes.add(modifierList);

        // Needs at least one mod: with an empty mod list get(0) throws IndexOutOfBoundsException
        // and the panel cannot be built.
        SelectableModifier firstMod = modifierCheckBoxes.get(0).getModifier();
        // Wrapping the text in html lets the JLabel break long descriptions across lines within
        // its preferred width.
        lblModifierName.setText("<html>About " + firstMod.getLabel() + "</html>");
        lblModifierDescription.setText("<html>" + firstMod.getDescription() + "</html>");
    }

    /**
     * Walks every mod once and treats the clicked one differently from the others. For example, if
     * "b" has requires "a,c" and the user checks "b", the boxes named a and c are checked; if the
     * user later unchecks "a", every other mod whose requires list contains "a", such as "b", is
     * unchecked. Only direct dependents are cleared by this pass.
     */
    public void updateDependentModsAndDescription(ActionEvent e)
    {
        ModifierCheckBox source = (ModifierCheckBox)e.getSource();
        // Read after the toggle, so true means the click has just cleared this box.
        boolean unchecked = !source.isSelected();

        for (ModInfo mod : ModPackInfo.getModInfo())
        {
            if (mod.getName().equals(e.getActionCommand()))
            {
                // This is the selected mod, so update the label and description
                lblModifierName.setText("<html>About " + mod.getLabel() + "</html>");
                lblModifierDescription.setText("<html>" + mod.getDescription() + "</html>");

                // Enable any requirement controls
                for (String required : mod.getRequires().split(","))
                {
                    // Requirements are forced on only when the box was checked; unchecking leaves
                    // them as they are.
                    if (!unchecked && checkBoxMap.containsKey(required))
                    {
                        checkBoxMap.get(required).setSelected(true);
                    }
                }
            }
            else if (unchecked)
            {
                // This is not the selected mod, if we just deselected a mod
                // check whether we should deselect this mod too
                List<String> requires = Arrays.asList(mod.getRequires().split(","));
                // The source's action command is the clicked mod's name, the same value
                // e.getActionCommand() gave above.
                if (requires.contains(source.getActionCommand()))
                {
                    // We depend on this mod, so deselect it as well
                    checkBoxMap.get(mod.getName()).setSelected(false);
                }
            }
        }
    }

    @Override
    protected boolean next()
    {
        // The mod-pack action is registered first, before any check on the selection.
        addAction(InstallerAction.MODPACK);

        for (ModifierCheckBox modifierCheckBox : modifierCheckBoxes)
        {
            // Disabled boxes are skipped even when ticked.
            if (modifierCheckBox.isEnabled() && modifierCheckBox.isSelected())
            {
                addModifier(modifierCheckBox.getModifier());
            }
        }

        // Returning false with a warning keeps the wizard on this page until at least one modifier
        // has been added.
        if (!this.hasModifiers())
        {
            JOptionPane.showMessageDialog(dialog, InstallerUI.getMessage("noModsSelected"), "Selection error",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    @Override
    protected boolean back()
    {
        return true;
    }
}
