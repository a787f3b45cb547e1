/*
 * Builds the wizard page for choosing optional parcels, taking them from the parcel manager of the
 * ModPackInstaller singleton and showing them as a check-box list on the left, with the
 * highlighted parcel's name and description on the right. Boxes are kept in list order for next()
 * and by parcel name in checkBoxMap for dependency handling. Toggling a box runs
 * updateDependentParcelsAndDescription, which updates the description, ticks required parcels and
 * clears dependents when a box is unchecked. next() never blocks the wizard: it collects enabled,
 * selected parcels and registers the parcel action only when modifiers exist.
 */
package com.valbebex.installer.gui.panels;

import com.valbebex.installer.ModPackInstaller;
import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.gui.JListWithCheckBoxes;
import com.valbebex.installer.gui.ModifierCheckBox;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.Parcel;
import com.valbebex.installer.modifiers.SelectableModifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;
import javax.swing.SwingConstants;

public class InstallerPanelParcels extends InstallerPanel
{
    private static final long         serialVersionUID   = 1L;

    /**
     * Kept in getParcels() order; index 0 is the parcel described when the panel opens.
     */
    private List<ModifierCheckBox>    modifierCheckBoxes = new ArrayList<ModifierCheckBox>();

    /**
     * Keyed by parcel name; lookups from requires lists and from action commands both go through
     * this map.
     */
    private Map<String, ModifierCheckBox>  checkBoxMap        = new HashMap<String, ModifierCheckBox>();

    private JListWithCheckBoxes            modifierList;

    private JLabel                   lblModifierName;
    private JLabel                   lblModifierDescription;

    /**
     * Called by the check-box list with the toggled ModifierCheckBox as the event source.
     */
    private class SelectButtonAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e)
        {
            updateDependentParcelsAndDescription(e);
        }

    }

    /**
     * Create the panel.
     */
    public InstallerPanelParcels()
    {
        setBackground(Color.BLACK);
        setPreferredSize(new Dimension(390, 360));
        setLayout(new BorderLayout(0, 0));

        JLabel lblParcelsTitle = new JLabel(InstallerUI.getParcelsPanelTitle());
        lblParcelsTitle.setPreferredSize(new Dimension(390, 40));
        lblParcelsTitle.setFont(new Font("Dialog", Font.BOLD, 16));
        lblParcelsTitle.setForeground(InstallerUI.FORECOLOUR);
        add(lblParcelsTitle, BorderLayout.NORTH);

        JPanel panelCentre = new JPanel();
        panelCentre.setOpaque(false);
        add(panelCentre, BorderLayout.CENTER);
        // Two equal columns: the scrolling list on the left and the description panel on the
        // right.
        panelCentre.setLayout(new GridLayout(0, 2, 0, 0));

        JScrollPane panelParcels = new JScrollPane();
        panelCentre.add(panelParcels);
        panelParcels.setOpaque(false);
        panelParcels.getViewport().setOpaque(false);
        panelParcels.setLayout(new ScrollPaneLayout());

        JPanel panelParcelCheckboxes = new JPanel();
        panelParcelCheckboxes.setOpaque(false);
        panelParcels.setViewportView(panelParcelCheckboxes);
        panelParcelCheckboxes.setLayout(new GridLayout(0, 1, 0, 0));

        JPanel panel = new JPanel();
        // A JPanel's default layout is a FlowLayout, so the cast holds; removing the vertical gap
        // keeps the name, spacer and description close together.
        FlowLayout flowLayout = (FlowLayout) panel.getLayout();
        flowLayout.setVgap(0);
        panelCentre.add(panel);
        panel.setPreferredSize(new Dimension(195, 160));
        panel.setOpaque(false);

        lblModifierName = new JLabel("");
        lblModifierName.setVerticalAlignment(SwingConstants.TOP);
        lblModifierName.setVerticalTextPosition(SwingConstants.TOP);
        // At 175 x 54 px there is room for a parcel name that wraps onto several lines, since the
        // text is set as html.
        lblModifierName.setPreferredSize(new Dimension(175, 54));
        lblModifierName.setFont(new Font("Dialog", Font.BOLD, 13));
        lblModifierName.setForeground(InstallerUI.FORECOLOUR);
        panel.add(lblModifierName);

        Component verticalStrut = Box.createVerticalStrut(20);
        // A preferred width of 195 fills the panel's width, so FlowLayout gives the spacer a row
        // of its own and the description starts on the row after the name.
        verticalStrut.setPreferredSize(new Dimension(195, 8));
        panel.add(verticalStrut);

        lblModifierDescription = new JLabel("");
        lblModifierDescription.setForeground(InstallerUI.FORECOLOUR);
        lblModifierDescription.setVerticalAlignment(SwingConstants.TOP);
        lblModifierDescription.setPreferredSize(new Dimension(175, 220));
        panel.add(lblModifierDescription);

        // Initial ticks come from each parcel's default selection; no dependency rule runs during
        // construction.
        for (Parcel parcel : ModPackInstaller.getInstance().getParcelManager().getParcels())
        {
            ModifierCheckBox parcelCheckBox = new ModifierCheckBox(parcel);
            modifierCheckBoxes.add(parcelCheckBox);
            checkBoxMap.put(parcel.getName(), parcelCheckBox);

            parcelCheckBox.setText(parcel.getLabel());
            // This must stay equal to the checkBoxMap key, because
            // updateDependentParcelsAndDescription matches the action command against parcel names.
            parcelCheckBox.setActionCommand(parcel.getName());
            parcelCheckBox.setToolTipText(parcel.getTooltip());
            parcelCheckBox.setSelected(parcel.isSelectedByDefault());
            parcelCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            parcelCheckBox.setAlignmentY(Component.CENTER_ALIGNMENT);
            parcelCheckBox.setPreferredSize(new Dimension(290, 19));
            parcelCheckBox.setForeground(InstallerUI.FORECOLOUR);
        }

        modifierList = new JListWithCheckBoxes(modifierCheckBoxes.toArray());
        modifierList.setPreferredSize(new Dimension(175, 200));
        modifierList.setForeground(InstallerUI.FORECOLOUR);
        modifierList.setSelectionBackground(InstallerUI.getSelectionBackColour());
        modifierList.setSelectionForeground(InstallerUI.getSelectionColour());
        modifierList.setOpaque(false);
        modifierList.setActionListener(new SelectButtonAction());
        // Row 0 is highlighted to match the first parcel's description set below.
        modifierList.setSelectedIndex(0);

        panelParcelCheckboxes.add(modifierList);

        // At least one parcel is needed: with none, get(0) throws IndexOutOfBoundsException.
        SelectableModifier firstParcel = modifierCheckBoxes.get(0).getModifier();
        lblModifierName.setText("<html>About " + firstParcel.getLabel() + "</html>");
        lblModifierDescription.setText("<html>" + firstParcel.getDescription() + "</html>");

        // Reserves a 32 px band under the two columns; this preferred size replaces the strut's
        // own 20 px height.
        Component verticalStrutBottom = Box.createVerticalStrut(20);
        verticalStrutBottom.setPreferredSize(new Dimension(0, 32));
        add(verticalStrutBottom, BorderLayout.SOUTH);
    }

    /**
     * Example: with parcel "hd" requiring "base", checking "hd" ticks "base"; unchecking "base"
     * then clears "hd" and any other parcel that lists "base" directly. On this page the clicked
     * parcel's requirements are ticked whether the box was checked or unchecked, so unchecking
     * "hd" still ticks "base".
     */
    public void updateDependentParcelsAndDescription(ActionEvent e)
    {
        ModifierCheckBox source = (ModifierCheckBox)e.getSource();
        // Read after the toggle, so true means the click has just cleared the box.
        boolean unchecked = !source.isSelected();

        for (Parcel parcel : ModPackInstaller.getInstance().getParcelManager().getParcels())
        {
            if (parcel.getName().equals(e.getActionCommand()))
            {
                // This is the selected mod, so update the label and description
                lblModifierName.setText("<html>About " + parcel.getLabel() + "</html>");
                lblModifierDescription.setText("<html>" + parcel.getDescription() + "</html>");

                // Enable any requirement controls
                for (String required : parcel.getRequires().split(","))
                {
                    if (checkBoxMap.containsKey(required))
                    {
                        checkBoxMap.get(required).setSelected(true);
                    }
                }
            }
            else if (unchecked)
            {
                // This is not the selected mod, if we just deselected a mod
                // check whether we should deselect this mod too
                List<String> requires = Arrays.asList(parcel.getRequires().split(","));
                // Matches the clicked parcel's name, since that name was set as the action command
                // in the constructor.
                if (requires.contains(source.getActionCommand()))
                {
                    // We depend on this mod, so deselect it as well
                    checkBoxMap.get(parcel.getName()).setSelected(false);
                }
            }
        }
    }

    /**
     * Always returns true, so choosing no parcels is allowed.
     */
    @Override
    protected boolean next()
    {
        for (ModifierCheckBox modifierCheckBox : modifierCheckBoxes)
        {
            // Disabled boxes are never added, even if ticked.
            if (modifierCheckBox.isEnabled() && modifierCheckBox.isSelected())
            {
                addModifier(modifierCheckBox.getModifier());
            }
        }
        
        // The parcel action is registered only when at least one modifier has been added, so an
        // empty selection adds no parcel step.
        if (this.hasModifiers())
        {
            addAction(InstallerAction.PARCELS);
        }
        
        return true;
    }

    @Override
    protected boolean back()
    {
        return true;
    }
}
