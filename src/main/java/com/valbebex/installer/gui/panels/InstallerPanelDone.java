/*
 * Final wizard card showing a title and HTML text from InstallerUI. Its next() hides the dialog
 * and returns false, so MainPanel never flips the card layout past it. back() always refuses,
 * which together with Back being disabled on this card keeps the user here.
 */
package com.valbebex.installer.gui.panels;

import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.meta.InstallerUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class InstallerPanelDone extends InstallerPanel
{
	private static final long serialVersionUID = 1L;

	public InstallerPanelDone()
	{
		super();
		this.setBackground(Color.BLACK);
		this.setPreferredSize(new Dimension(390, 360));

		JLabel lblDoneTitle = new JLabel(InstallerUI.getDoneTitle());
		lblDoneTitle.setFont(new Font("Dialog", Font.BOLD, 16));
		lblDoneTitle.setPreferredSize(new Dimension(390, 32));
		lblDoneTitle.setForeground(InstallerUI.FORECOLOUR);
		this.add(lblDoneTitle);

		JLabel lblDoneHTML = new JLabel(InstallerUI.getDoneHTML());
		lblDoneHTML.setVerticalAlignment(SwingConstants.TOP);
		lblDoneHTML.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblDoneHTML.setHorizontalTextPosition(SwingConstants.LEFT);
		lblDoneHTML.setHorizontalAlignment(SwingConstants.LEFT);
		lblDoneHTML.setVerticalTextPosition(SwingConstants.TOP);
		lblDoneHTML.setPreferredSize(new Dimension(390, 300));
		lblDoneHTML.setForeground(InstallerUI.FORECOLOUR);
		this.add(lblDoneHTML);
	}

	@Override
	protected boolean next()
	{
		this.dialog.setVisible(false);
		// Returning false stops MainPanel from calling cards.next, which would otherwise wrap
		// round to the first card.
		return false;
	}

	@Override
	protected boolean back()
	{
		return false;
	}
}
