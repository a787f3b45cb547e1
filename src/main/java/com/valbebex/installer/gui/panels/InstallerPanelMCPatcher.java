/*
 * Lets the user turn MCPatcher on and pick which of its six features to include. The constructor
 * builds the master box, the six feature boxes and a hidden warning label, and hands each feature
 * box under a key to the action object held by InstallerAction.MCPATCHER. Each time the card is
 * shown, onShown looks for a ForgeModifier among the modifiers recorded by the cards; if one is
 * there, it greys out the master box, hides the feature boxes and shows the warning. On Next, the
 * MCPATCHER action and this card's modifier are recorded only when the master box is both enabled
 * and ticked.
 */
package com.valbebex.installer.gui.panels;

import com.valbebex.installer.ModPackInstaller;
import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.actions.MCPatcherInstall;
import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.modifiers.ActionModifier;
import com.valbebex.installer.modifiers.ForgeModifier;
import com.valbebex.installer.modifiers.MCPatcherModifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Card for choosing MCPatcher and its six sub-features. The master check box and the sub-boxes are
 * kept in step by updateCheckBoxes.
 */
public class InstallerPanelMCPatcher extends InstallerPanel
{
	private static final long serialVersionUID = 1L;
	private JCheckBox chkMCPatcher;
	private MCPatcherModifier mcPatcherModifier;
	private JLabel lblMCPatcherDisabled;
	private JCheckBox chkConnectedTextures;
	private JCheckBox chkBetterSkies;
	private JCheckBox chkCustomColours;
	private JCheckBox chkRandomMobs;
	private JCheckBox chkExtendedHD;

	/**
	 * One shared action for all seven boxes. The source box tells updateCheckBoxes whether the
	 * master or a sub-box was clicked.
	 */
	private class SelectCheckBoxAction extends AbstractAction
	{

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e)
		{
			InstallerPanelMCPatcher.this.updateCheckBoxes((JCheckBox) e.getSource());
		}
	}

	/**
	 * The six feature boxes only, without the master box; used for counting ticks and for ticking
	 * or clearing them all at once.
	 */
	private List<JCheckBox> modCheckBoxes = new ArrayList<JCheckBox>();
	private JCheckBox chkCustomItemTextures;

	public InstallerPanelMCPatcher()
	{
		super();
		// One modifier object made here and added again on each forward step, since moveNext
		// clears the list first.
		this.mcPatcherModifier = new MCPatcherModifier();

		this.setBackground(Color.BLACK);
		this.setPreferredSize(new Dimension(390, 360));
		this.setLayout(new BorderLayout(0, 0));

		JLabel lblMCPatcherTitle = new JLabel(InstallerUI.getMCPatcherTitle());
		lblMCPatcherTitle.setFont(new Font("Dialog", Font.BOLD, 16));
		lblMCPatcherTitle.setPreferredSize(new Dimension(390, 40));
		lblMCPatcherTitle.setForeground(InstallerUI.FORECOLOUR);
		this.add(lblMCPatcherTitle, BorderLayout.NORTH);

		JLabel lblMCPatcherHTML = new JLabel(InstallerUI.getMCPatcherHTML());
		lblMCPatcherHTML.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblMCPatcherHTML.setHorizontalTextPosition(SwingConstants.LEFT);
		lblMCPatcherHTML.setHorizontalAlignment(SwingConstants.LEFT);
		lblMCPatcherHTML.setVerticalTextPosition(SwingConstants.TOP);
		lblMCPatcherHTML.setPreferredSize(new Dimension(390, 64));
		lblMCPatcherHTML.setForeground(InstallerUI.FORECOLOUR);
		this.add(lblMCPatcherHTML, BorderLayout.CENTER);

		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setOpaque(false);
		checkBoxPanel.setPreferredSize(new Dimension(390, 260));
		this.add(checkBoxPanel, BorderLayout.SOUTH);

		SelectCheckBoxAction checkBoxAction = new SelectCheckBoxAction();

		this.chkMCPatcher = new JCheckBox(InstallerUI.getMCPatcherCheckBoxLabel(true));
		this.chkMCPatcher.addActionListener(checkBoxAction);
		this.chkMCPatcher.setSelected(true);
		this.chkMCPatcher.setPreferredSize(new Dimension(390, 32));
		this.chkMCPatcher.setForeground(InstallerUI.FORECOLOUR);
		this.chkMCPatcher.setOpaque(false);
		checkBoxPanel.add(this.chkMCPatcher);

		this.lblMCPatcherDisabled = new JLabel("");
		this.lblMCPatcherDisabled.setVisible(false);
		this.lblMCPatcherDisabled.setForeground(Color.RED);
		this.lblMCPatcherDisabled.setVerticalAlignment(SwingConstants.TOP);
		// Starts hidden. Its text is set and it is added below the feature boxes at the end of the
		// constructor, and onShown shows it only when a ForgeModifier is found.
		this.lblMCPatcherDisabled.setPreferredSize(new Dimension(390, 80));

		this.chkExtendedHD = new JCheckBox("Enable Extended HD");
		this.chkExtendedHD.addActionListener(checkBoxAction);
		this.chkExtendedHD.setSelected(true);
		this.chkExtendedHD.setForeground(InstallerUI.FORECOLOUR);
		this.chkExtendedHD.setOpaque(false);
		this.chkExtendedHD.setPreferredSize(new Dimension(350, 16));
		checkBoxPanel.add(this.chkExtendedHD);

		this.chkRandomMobs = new JCheckBox("Enable Random Mobs");
		this.chkRandomMobs.addActionListener(checkBoxAction);
		this.chkRandomMobs.setSelected(true);
		this.chkRandomMobs.setPreferredSize(new Dimension(350, 16));
		this.chkRandomMobs.setOpaque(false);
		this.chkRandomMobs.setForeground(InstallerUI.FORECOLOUR);
		checkBoxPanel.add(this.chkRandomMobs);

		this.chkCustomColours = new JCheckBox("Enable Custom Colours");
		this.chkCustomColours.addActionListener(checkBoxAction);
		this.chkCustomColours.setSelected(true);
		this.chkCustomColours.setPreferredSize(new Dimension(350, 16));
		this.chkCustomColours.setOpaque(false);
		this.chkCustomColours.setForeground(InstallerUI.FORECOLOUR);
		checkBoxPanel.add(this.chkCustomColours);

		this.chkConnectedTextures = new JCheckBox("Enable Connected Textures");
		this.chkConnectedTextures.addActionListener(checkBoxAction);
		this.chkConnectedTextures.setSelected(true);
		this.chkConnectedTextures.setPreferredSize(new Dimension(350, 16));
		this.chkConnectedTextures.setOpaque(false);
		this.chkConnectedTextures.setForeground(InstallerUI.FORECOLOUR);
		checkBoxPanel.add(this.chkConnectedTextures);

		this.chkBetterSkies = new JCheckBox("Enable Better Skies");
		this.chkBetterSkies.addActionListener(checkBoxAction);
		this.chkBetterSkies.setSelected(true);
		this.chkBetterSkies.setPreferredSize(new Dimension(350, 16));
		this.chkBetterSkies.setOpaque(false);
		this.chkBetterSkies.setForeground(InstallerUI.FORECOLOUR);
		checkBoxPanel.add(this.chkBetterSkies);

		this.chkCustomItemTextures = new JCheckBox("Enable Custom Item Textures");
		this.chkCustomItemTextures.addActionListener(checkBoxAction);
		this.chkCustomItemTextures.setSelected(true);
		this.chkCustomItemTextures.setPreferredSize(new Dimension(350, 16));
		this.chkCustomItemTextures.setOpaque(false);
		this.chkCustomItemTextures.setForeground(InstallerUI.FORECOLOUR);
		checkBoxPanel.add(this.chkCustomItemTextures);

		this.lblMCPatcherDisabled.setText(InstallerUI.getMCPatcherWarning());
		checkBoxPanel.add(this.lblMCPatcherDisabled);

		this.modCheckBoxes.add(this.chkExtendedHD);
		this.modCheckBoxes.add(this.chkRandomMobs);
		this.modCheckBoxes.add(this.chkCustomColours);
		this.modCheckBoxes.add(this.chkConnectedTextures);
		this.modCheckBoxes.add(this.chkBetterSkies);
		this.modCheckBoxes.add(this.chkCustomItemTextures);

		// The cast relies on the MCPATCHER action being an MCPatcherInstall; each feature box is
		// registered with it under its own key.
		MCPatcherInstall action = (MCPatcherInstall) InstallerAction.MCPATCHER.getAction();
		action.addInternalModSelector("extendedhd", this.chkExtendedHD);
		action.addInternalModSelector("randommobs", this.chkRandomMobs);
		action.addInternalModSelector("customcolours", this.chkCustomColours);
		action.addInternalModSelector("connectedtextures", this.chkConnectedTextures);
		action.addInternalModSelector("betterskies", this.chkBetterSkies);
		action.addInternalModSelector("itemtextures", this.chkCustomItemTextures);
	}

	/**
	 * Example: unticking the last ticked feature box gives a count of 0 and clears the master box,
	 * and ticking any one ticks it again. When the master box itself is clicked, ticking it with
	 * no features ticked ticks all six, and unticking it clears all six. Ticking it while some are
	 * already ticked leaves them as they are. setSelected fires no ActionEvent, so these changes
	 * do not call back into this method.
	 */
	public void updateCheckBoxes(JCheckBox source)
	{
		int checkedCount = this.getCheckedCount();
		if (this.modCheckBoxes.contains(source))
		{
			this.chkMCPatcher.setSelected(checkedCount > 0);
		}
		else
		{
			// Both branches require the master box to be enabled, so nothing changes while Forge
			// has disabled it.
			if (checkedCount == 0 && this.chkMCPatcher.isSelected() && this.chkMCPatcher.isEnabled())
			{
				for (JCheckBox checkBox : this.modCheckBoxes)
					checkBox.setSelected(true);
			}
			else if (checkedCount > 0 && !this.chkMCPatcher.isSelected() && this.chkMCPatcher.isEnabled())
			{
				for (JCheckBox checkBox : this.modCheckBoxes)
					checkBox.setSelected(false);
			}
		}
	}

	/**
	 * Counts boxes that are both ticked and enabled, so disabled boxes count as 0 even if they
	 * stay ticked.
	 */
	protected int getCheckedCount()
	{
		int checked = 0;
		for (JCheckBox checkBox : this.modCheckBoxes)
		{
			if (checkBox.isSelected() && checkBox.isEnabled()) checked++;
		}
		return checked;
	}

	@Override
	public void onShown()
	{
		boolean forgeEnabled = false;
		// The collected list holds what every non-status card recorded on its latest forward step,
		// including this card's own entries from an earlier pass.
		for (ActionModifier modifier : ModPackInstaller.getInstance().getMainPanel().getModifiers())
			if (modifier instanceof ForgeModifier) forgeEnabled = true;

		this.chkMCPatcher.setForeground(forgeEnabled ? Color.RED : InstallerUI.FORECOLOUR);
		this.chkMCPatcher.setEnabled(!forgeEnabled);
		this.chkMCPatcher.setText(InstallerUI.getMCPatcherCheckBoxLabel(!forgeEnabled));
		this.lblMCPatcherDisabled.setVisible(forgeEnabled);

		for (JCheckBox checkBox : this.modCheckBoxes)
		{
			// Disabling and hiding rather than clearing the boxes keeps their ticks, so if Forge
			// is dropped on a later visit the earlier choices come back.
			checkBox.setEnabled(!forgeEnabled);
			checkBox.setVisible(!forgeEnabled);
		}
	}

	@Override
	protected boolean next()
	{
		// When Forge disabled the master box this is false even if the box stays ticked, so
		// nothing is recorded.
		boolean enabled = this.chkMCPatcher.isEnabled() && this.chkMCPatcher.isSelected();

		if (enabled)
		{
			this.addAction(InstallerAction.MCPATCHER);
			this.addModifier(this.mcPatcherModifier);

		}
		// Always true: this card never blocks moving on, and back() likewise never blocks moving
		// back.
		return true;
	}

	@Override
	protected boolean back()
	{
		return true;
	}

}
