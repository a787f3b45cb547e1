/*
 * Builds the wizard page where the user picks the target folder, an update frequency and whether
 * to be asked before updating, and it revalidates the folder whenever it changes. The constructor
 * stacks three sections and ends by calling updateFilePath. That method canonicalises the
 * installer singleton's target directory, refreshes the actions and every modifier against it, and
 * paints the field and message in the success or fail colour. The folder button's chooser writes
 * the new directory back to the singleton and reruns updateFilePath. next saves the ask-for-update
 * choice, registers the profile action, and adds the chosen frequency only for a valid folder.
 */
package com.valbebex.installer.gui.panels;

import com.valbebex.installer.ModPackInstaller;
import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.ModPackInfo;
import com.valbebex.installer.meta.UpdateFrequency;
import com.valbebex.installer.modifiers.ActionModifier;
import com.valbebex.installer.modifiers.CascadeModifier;
import com.valbebex.installer.modifiers.InstallerModifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class InstallerPanelTarget extends InstallerPanel {
	/**
	 * Opens a directories-only chooser positioned on the current target directory, with hidden
	 * files shown so dot-prefixed folders can be picked. Only an approved choice changes the
	 * target; cancel or error leaves it as it was.
	 */
	private class FileSelectAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser dirChooser = new JFileChooser();
			dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			dirChooser.setFileHidingEnabled(false);
			dirChooser.ensureFileIsVisible(ModPackInstaller.getInstance().getTargetDir());
			dirChooser.setSelectedFile(ModPackInstaller.getInstance().getTargetDir());

			int response = dirChooser.showOpenDialog(InstallerPanelTarget.this);
			switch (response) {
				case JFileChooser.APPROVE_OPTION:
					// The choice is stored on the shared installer instance first, because
					// updateFilePath rereads the directory from there rather than from the
					// chooser.
					ModPackInstaller.getInstance().setTargetDir(dirChooser.getSelectedFile());
					updateFilePath();
					break;
				default:
			}

		}
	}

	private static final long serialVersionUID = 1L;
	private JTextField selectedDirText;
	private JLabel infoLabel;
	private JPanel fileEntryPanel;
	/**
	 * Items are the UpdateFrequency constants; next casts the selected one to ActionModifier.
	 */
	private JComboBox cmbUpdateFrequency;

	/**
	 * Initialised from ModPackInfo and written back only in next.
	 */
	private JCheckBox chkAskForUpdate;

	/**
	 * Hook run as the last step of every updateFilePath call; empty here.
	 */
	protected void updateModifiers() {

	}

	/**
	 * Refills comboBox from scratch. With several versions, the latest comes first (skipped when
	 * null), followed by getOtherVersions in order. Otherwise the box is hidden and left empty.
	 */
	public void updateCombo(CascadeModifier modifierAction, JComboBox comboBox) {
		comboBox.removeAllItems();
		if (modifierAction.hasMultipleVersions()) {
			comboBox.setVisible(true);
			String latestVersion = modifierAction.getLatestVersion();
			if (latestVersion != null) {
				comboBox.addItem(latestVersion);
			}
			for (String version : modifierAction.getOtherVersions()) {
				comboBox.addItem(version);
			}
		} else {
			comboBox.setVisible(false);
		}

	}

	/**
	 * Checked before next saves anything, so returning false blocks the step with no side effects;
	 * always true here.
	 */
	protected boolean exclusivityCheck() {

		return true;
	}

	public InstallerPanelTarget() {
		setBackground(Color.BLACK);
		setPreferredSize(new Dimension(390, 360));
		setLayout(new BorderLayout(0, 0));

		JPanel updatePanel = new JPanel();
		updatePanel.setPreferredSize(new Dimension(390, 40));
		updatePanel.setOpaque(false);
		updatePanel.setLayout(new FlowLayout());

		JLabel updateLabel = new JLabel(InstallerUI.getUpdaterTitle());
		updateLabel.setPreferredSize(new Dimension(390, 32));
		updateLabel.setFont(new Font("Dialog", Font.BOLD, 16));
		updateLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		updateLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
		updateLabel.setForeground(InstallerUI.FORECOLOUR);
		updatePanel.add(updateLabel);

		JLabel lblUpdaterPrompt = new JLabel(InstallerUI.getUpdaterPrompt());
		lblUpdaterPrompt.setPreferredSize(new Dimension(390, 20));
		lblUpdaterPrompt.setForeground(InstallerUI.FORECOLOUR);
		updatePanel.add(lblUpdaterPrompt);

		cmbUpdateFrequency = new JComboBox<>();
		cmbUpdateFrequency.setModel(new DefaultComboBoxModel(UpdateFrequency.values()));
		// Preselects the third constant in declaration order; with fewer than three constants
		// setSelectedIndex throws IllegalArgumentException.
		cmbUpdateFrequency.setSelectedIndex(2);
		cmbUpdateFrequency.setPreferredSize(new Dimension(390, 20));
		updatePanel.add(cmbUpdateFrequency);

		chkAskForUpdate = new JCheckBox(InstallerUI.getUpdaterAskPrompt());
		chkAskForUpdate.setForeground(InstallerUI.FORECOLOUR);
		chkAskForUpdate.setOpaque(false);
		chkAskForUpdate.setPreferredSize(new Dimension(390, 23));
		chkAskForUpdate.setSelected(ModPackInfo.shouldAskForUpdate());
		updatePanel.add(chkAskForUpdate);

		JPanel choicePanel = new JPanel();
		choicePanel.setPreferredSize(new Dimension(390, 40));
		choicePanel.setOpaque(false);
		choicePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel chainLabel = new JLabel(InstallerUI.getChainingOptionsTitle());
		chainLabel.setPreferredSize(new Dimension(390, 32));
		chainLabel.setFont(new Font("Dialog", Font.BOLD, 16));
		chainLabel.setForeground(InstallerUI.FORECOLOUR);
		choicePanel.add(chainLabel);
		choicePanel.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
		choicePanel.setAlignmentY(Component.CENTER_ALIGNMENT);
		choicePanel.add(InstallerAction.PROFILE.getOptionsPanel());

		JPanel targetPanel = new JPanel();
		targetPanel.setPreferredSize(new Dimension(390, 10));
		targetPanel.setOpaque(false);
		// A single column, so the heading and prompt row and the entry row get equal heights.
		targetPanel.setLayout(new GridLayout(0, 1, 0, 0));

		JPanel targetPanelInner;
		targetPanel.add(targetPanelInner = new JPanel());
		targetPanelInner.setOpaque(false);

		JLabel lblTargetMinecraftFolder;
		targetPanelInner.add(lblTargetMinecraftFolder = new JLabel(InstallerUI.getTargetFolderTitle()));
		lblTargetMinecraftFolder.setPreferredSize(new Dimension(390, 24));
		lblTargetMinecraftFolder.setForeground(InstallerUI.FORECOLOUR);
		lblTargetMinecraftFolder.setFont(new Font("Dialog", Font.BOLD, 16));
		lblTargetMinecraftFolder.setAlignmentY(Component.CENTER_ALIGNMENT);
		lblTargetMinecraftFolder.setAlignmentX(Component.LEFT_ALIGNMENT);

		JLabel lblSelectHelp;
		targetPanelInner.add(lblSelectHelp = new JLabel(InstallerUI.getTargetFolderPrompt()));
		lblSelectHelp.setForeground(InstallerUI.FORECOLOUR);
		lblSelectHelp.setPreferredSize(new Dimension(390, 20));

		JPanel entryPanelContainer;
		targetPanel.add(entryPanelContainer = new JPanel());
		entryPanelContainer.setOpaque(false);

		JPanel entryPanel = new JPanel();
		entryPanel.setPreferredSize(new Dimension(390, 24));
		entryPanel.setOpaque(false);
		entryPanel.setLayout(new BoxLayout(entryPanel, BoxLayout.X_AXIS));

		entryPanel.add(selectedDirText = new JTextField());
		selectedDirText.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
		selectedDirText.setEditable(false);
		selectedDirText.setToolTipText(InstallerUI.getTargetFolderTooltip());
		selectedDirText.setColumns(30);

		JButton dirSelect;
		entryPanel.add(dirSelect = new JButton());
		dirSelect.setAction(new FileSelectAction());
		dirSelect.setText("...");
		dirSelect.setToolTipText("Select an alternative minecraft directory");
		entryPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		entryPanel.setAlignmentY(Component.TOP_ALIGNMENT);

		infoLabel = new JLabel();
		// Placeholder only: updateFilePath at the end of the constructor replaces the text and
		// makes the label visible in both of its branches.
		infoLabel.setText("<infolabel, do not change>");
		infoLabel.setPreferredSize(new Dimension(390, 32));
		infoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		infoLabel.setVerticalTextPosition(SwingConstants.TOP);
		infoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoLabel.setAlignmentY(Component.TOP_ALIGNMENT);
		infoLabel.setForeground(Color.RED);
		infoLabel.setVisible(false);
		entryPanelContainer.setLayout(new BoxLayout(entryPanelContainer, BoxLayout.X_AXIS));
		fileEntryPanel = new JPanel();
		fileEntryPanel.setPreferredSize(new Dimension(390, 10));
		entryPanelContainer.add(fileEntryPanel);
		fileEntryPanel.setOpaque(false);
		// Stacks the message above the field row, so the border that updateFilePath sets frames
		// both together.
		fileEntryPanel.setLayout(new BoxLayout(fileEntryPanel, BoxLayout.Y_AXIS));
		fileEntryPanel.add(infoLabel);
		fileEntryPanel.add(entryPanel);
		fileEntryPanel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		fileEntryPanel.setAlignmentY(Component.TOP_ALIGNMENT);

		JPanel containerPanel = new JPanel();
		containerPanel.setOpaque(false);
		// The three sections become equal-height rows of one column; the WEST slot keeps the
		// column at its preferred width.
		containerPanel.setLayout(new GridLayout(0, 1, 0, 0));
		containerPanel.add(updatePanel);
		containerPanel.add(choicePanel);
		containerPanel.add(targetPanel);
		add(containerPanel, BorderLayout.WEST);

		// Must run after every component exists, since it writes to selectedDirText,
		// fileEntryPanel and infoLabel; it also supplies the first path text and validity colours.
		updateFilePath();
	}

	private void updateFilePath() {
		// Stays null if canonicalisation throws. In that case the text field keeps its old text
		// and refreshActions receives null, while the validity checks below still use the raw
		// directory.
		File targetDir = null;
		try {
			targetDir = ModPackInstaller.getInstance().getTargetDir().getCanonicalFile();
			selectedDirText.setText(targetDir.getPath());
		} catch (IOException e) {
		}

		InstallerAction.refreshActions(targetDir, InstallerAction.PROFILE);
		boolean valid = InstallerAction.PROFILE.isPathValid(ModPackInstaller.getInstance().getTargetDir());
		// Every modifier gets the same validity flag and directory, so all see one verdict.
		for (InstallerModifier installerModifier : InstallerModifier.values()) {
			installerModifier.getModifier().refresh(valid, ModPackInstaller.getInstance().getTargetDir());
		}
		if (valid) {
			selectedDirText.setForeground(Color.BLACK);
			fileEntryPanel.setBorder(new LineBorder(InstallerUI.getSuccessColour()));
			infoLabel.setForeground(InstallerUI.getSuccessColour());
			infoLabel.setText("<html>" + InstallerUI.getTargetFolderOkayMessage() + "</html>");
			infoLabel.setVisible(true);
			// dialog may be null. When it exists, invalidate and pack resize the window to fit the
			// new message, which the html wrapper lets the label wrap over several lines.
			if (dialog != null) {
				dialog.invalidate();
				dialog.pack();
			}
		} else {
			selectedDirText.setForeground(InstallerUI.getFailColour());
			fileEntryPanel.setBorder(new LineBorder(InstallerUI.getFailColour()));
			infoLabel.setForeground(InstallerUI.getFailColour());
			infoLabel.setText(
					"<html>" + InstallerAction.PROFILE.getFileError(ModPackInstaller.getInstance().getTargetDir())
							+ "</html>");
			infoLabel.setVisible(true);
			if (dialog != null) {
				dialog.invalidate();
				dialog.pack();
			}
		}

		updateModifiers();

	}

	@Override
	protected boolean back() {
		return true;
	}

	@Override
	protected boolean next() {

		if (!exclusivityCheck()) {
			return false;
		}

		// The ask-for-update flag is saved and the profile action added before the path check, so
		// both happen even when an invalid folder makes this return false.
		ModPackInfo.setAskForUpdate(chkAskForUpdate.isSelected());
		addAction(InstallerAction.PROFILE);

		if (!InstallerAction.PROFILE.isPathValid(ModPackInstaller.getInstance().getTargetDir())) {
			JOptionPane.showMessageDialog(dialog, "Please choose a valid minecraft directory for installation",
					"Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Reached only with a valid folder; the selected UpdateFrequency constant is handed over
		// as an ActionModifier.
		addModifier((ActionModifier) cmbUpdateFrequency.getModel().getSelectedItem());
		return true;
	}

}
