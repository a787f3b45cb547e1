package com.valbebex.installer.gui.panels;

import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.meta.InstallerUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Last card of the wizard. Its Next button reads "Finish" and closes the dialog instead of
 * advancing.
 */
public class InstallerPanelDone extends InstallerPanel
{
	private static final long serialVersionUID = 1L;

	public InstallerPanelDone()
	{
		super();
		this.setBackground(Color.BLACK);
		this.setPreferredSize(new Dimension(390, 360));

		JLabel lblReadyTitle = new JLabel(InstallerUI.getDoneTitle());
		lblReadyTitle.setFont(new Font("Dialog", Font.BOLD, 16));
		lblReadyTitle.setPreferredSize(new Dimension(390, 32));
		lblReadyTitle.setForeground(InstallerUI.FORECOLOUR);
		this.add(lblReadyTitle);

		JLabel lblReadyHTML = new JLabel(InstallerUI.getDoneHTML());
		lblReadyHTML.setVerticalAlignment(SwingConstants.TOP);
		lblReadyHTML.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblReadyHTML.setHorizontalTextPosition(SwingConstants.LEFT);
		lblReadyHTML.setHorizontalAlignment(SwingConstants.LEFT);
		lblReadyHTML.setVerticalTextPosition(SwingConstants.TOP);
		lblReadyHTML.setPreferredSize(new Dimension(390, 300));
		lblReadyHTML.setForeground(InstallerUI.FORECOLOUR);
		this.add(lblReadyHTML);
	}

	@Override
	protected boolean next()
	{
		// Returning false keeps the card layout from moving past the final card after the dialog
		// is hidden.
		this.dialog.setVisible(false);
		return false;
	}

	@Override
	protected boolean back()
	{
		// Back is also disabled on this card by updateButtons, so this only guards against direct
		// calls.
		return false;
	}
}
