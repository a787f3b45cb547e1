/*
 * Shows the first wizard page, a bold title above an HTML body, both taken from InstallerUI, on a
 * black background with no inputs.
 */
package com.valbebex.installer.gui.panels;

import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.meta.InstallerUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class InstallerPanelWelcome extends InstallerPanel {
	private static final long serialVersionUID = 1L;

	public InstallerPanelWelcome() {
		setBackground(Color.BLACK);
		setPreferredSize(new Dimension(390, 360));

		JLabel lblWelcomeTitle = new JLabel(InstallerUI.getWelcomeTitle());
		lblWelcomeTitle.setFont(new Font("Dialog", Font.BOLD, 16));
		lblWelcomeTitle.setPreferredSize(new Dimension(390, 32));
		lblWelcomeTitle.setForeground(InstallerUI.FORECOLOUR);
		add(lblWelcomeTitle);

		// The body's preferred size is fixed at 390 by 300, and top alignment keeps short text at
		// the top of that area.
		JLabel lblWelcomeHTML = new JLabel(InstallerUI.getWelcomeHTML());
		lblWelcomeHTML.setVerticalAlignment(SwingConstants.TOP);
		lblWelcomeHTML.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblWelcomeHTML.setHorizontalTextPosition(SwingConstants.LEFT);
		lblWelcomeHTML.setHorizontalAlignment(SwingConstants.LEFT);
		lblWelcomeHTML.setVerticalTextPosition(SwingConstants.TOP);
		lblWelcomeHTML.setPreferredSize(new Dimension(390, 300));
		lblWelcomeHTML.setForeground(InstallerUI.FORECOLOUR);
		add(lblWelcomeHTML);

	}

	@Override
	protected boolean next() {
		return true;
	}

	/**
	 * back always returns false and next always true, since this page has nothing to validate.
	 */
	@Override
	protected boolean back() {
		return false;
	}

}
