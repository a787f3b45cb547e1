/*
 * Hosts the installer wizard in a fixed 800x480 panel. The centre is a CardLayout of
 * InstallerPanel cards in the order they were added, and the bottom row holds Exit, a music
 * toggle, two spacers, Back and Next. Back and Next go through moveNext/moveBack, which ask the
 * visible card whether to leave before flipping the layout; updateButtons then sets each button's
 * state and label from the card's kind and position. setDialog pushes the dialog into every card,
 * getModifiers gathers what the non-status cards recorded, and exit either hides the dialog or
 * cancels a running status card.
 */
package com.valbebex.installer.gui;

import com.valbebex.installer.ModPackInstaller;
import com.valbebex.installer.gui.panels.InstallerPanelDone;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.modifiers.ActionModifier;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MainPanel extends ImagePanel
{
	private static final long serialVersionUID = 1L;

	private JDialog dialog;
	private JButton btnNext;
	private JButton btnBack;
	private List<InstallerPanel> installerPanels = new ArrayList<InstallerPanel>();
	private CardLayout cards;
	private JPanel installerCardPanel;
	private JPanel installerTopPanel;
	private JPanel installerButtonPanel;
	private JPanel eastPanel;
	private JPanel westPanel;
	private JButton btnExit;
	private JPanel buttonGridPanel;
	private Component horizontalStrut;
	private Component secondHorizontalStrut;
	private JButton btnMusic;

	class NextListener extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e)
		{
			MainPanel.this.moveNext(e);
		}
	}

	class BackListener extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e)
		{
			MainPanel.this.moveBack(e);
		}
	}

	class ExitListener extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e)
		{
			MainPanel.this.exit(e, false);
		}
	}

	class ToggleMusicListener extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// A true result sets the label to offer muting; false sets it to offer playing.
			if (ModPackInstaller.getInstance().toggleMusic())
			{
				btnMusic.setText("Mute music");
			}
			else
			{
				btnMusic.setText("Play music");
			}
		}
	}

	/**
	 * Create the panel.
	 */
	public MainPanel()
	{
		this.setBackground(Color.BLACK);
		this.setMaximumSize(new Dimension(800, 480));
		this.setMinimumSize(new Dimension(800, 480));
		this.setupBackground();
		setPreferredSize(new Dimension(800, 480));
		setLayout(new BorderLayout(0, 0));

		installerCardPanel = new JPanel();
		installerCardPanel.setOpaque(false);
		installerCardPanel.setPreferredSize(new Dimension(400, 360));

		this.add(installerCardPanel, BorderLayout.CENTER);
		installerCardPanel.setLayout(new CardLayout(0, 0));

		installerButtonPanel = new JPanel();
		installerButtonPanel.setOpaque(false);
		installerButtonPanel.setPreferredSize(new Dimension(800, 80));
		add(installerButtonPanel, BorderLayout.SOUTH);
		installerButtonPanel.setLayout(new BorderLayout(0, 0));

		buttonGridPanel = new JPanel();
		buttonGridPanel.setBorder(new EmptyBorder(24, 16, 24, 16));
		buttonGridPanel.setOpaque(false);
		buttonGridPanel.setPreferredSize(new Dimension(800, 32));
		installerButtonPanel.add(buttonGridPanel);
		// Zero rows and six columns lay the six children out in one row: Exit, Music, two empty
		// struts, then Back and Next at the right end.
		buttonGridPanel.setLayout(new GridLayout(0, 6, 16, 0));

		btnExit = new JButton("Exit");
		buttonGridPanel.add(btnExit);
		btnExit.addActionListener(new ExitListener());
		btnExit.setPreferredSize(new Dimension(100, 32));
		btnExit.setSize(new Dimension(100, 32));

		btnMusic = new JButton("Mute Music");
		btnMusic.addActionListener(new ToggleMusicListener());
		buttonGridPanel.add(btnMusic);

		horizontalStrut = Box.createHorizontalStrut(20);
		buttonGridPanel.add(horizontalStrut);

		secondHorizontalStrut = Box.createHorizontalStrut(20);
		buttonGridPanel.add(secondHorizontalStrut);

		btnBack = new JButton("<< Back");
		buttonGridPanel.add(btnBack);
		btnBack.addActionListener(new BackListener());
		// Starts disabled because the first card has index 0; updateButtons recomputes it after
		// each move.
		btnBack.setEnabled(false);
		btnBack.setSize(new Dimension(100, 32));
		btnBack.setPreferredSize(new Dimension(100, 32));

		btnNext = new JButton("Next >>");
		buttonGridPanel.add(btnNext);
		btnNext.addActionListener(new NextListener());
		btnNext.setSize(new Dimension(100, 32));
		btnNext.setPreferredSize(new Dimension(100, 32));

		installerTopPanel = new JPanel();
		installerTopPanel.setOpaque(false);
		installerTopPanel.setPreferredSize(new Dimension(10, 40));
		add(installerTopPanel, BorderLayout.NORTH);

		// Kept so next() and back() flip the same layout instance the card panel uses.
		cards = (CardLayout) installerCardPanel.getLayout();

		eastPanel = new JPanel();
		eastPanel.setOpaque(false);
		eastPanel.setPreferredSize(new Dimension(16, 10));
		this.add(eastPanel, BorderLayout.EAST);

		westPanel = new JPanel();
		// The 390-wide west filler and the 16-wide east filler leave 800 - 390 - 16 = 394 pixels
		// of width for the cards on the right.
		westPanel.setPreferredSize(new Dimension(390, 10));
		westPanel.setOpaque(false);
		this.add(westPanel, BorderLayout.WEST);
	}

	/**
	 * Cards added before this call get the dialog here; cards added later get it from
	 * addInstallerPanel.
	 */
	public void setDialog(JDialog dialog)
	{
		this.dialog = dialog;
		for (InstallerPanel panel : this.installerPanels)
		{
			panel.setDialog(dialog);
		}
	}

	public List<InstallerPanel> getInstallerPanels()
	{
		return this.installerPanels;
	}

	public List<ActionModifier> getModifiers()
	{
		List<ActionModifier> modifiers = new ArrayList<ActionModifier>();

		for (InstallerPanel panel : this.installerPanels)
		{
			// Modifiers of any StatusPanel card are left out of the collected list.
			if (panel instanceof StatusPanel)
			{
				continue;
			}
			modifiers.addAll(panel.getModifiers());
		}

		return modifiers;
	}

	public void moveNext(ActionEvent e)
	{
		InstallerPanel currentPanel = this.getCurrentPanel();
		// The card's answer decides whether the layout flips; a card may also act itself, as the
		// done card hides the dialog and returns false.
		if (currentPanel.moveNext())
		{
			this.next();
		}

		// Runs even when the card refused to move, so the buttons are refreshed even when the card
		// stayed.
		this.updateButtons();
	}

	public void next()
	{
		// CardLayout.next wraps from the last card to the first, so it is the last card's next()
		// returning false that keeps the wizard from wrapping.
		cards.next(installerCardPanel);
		this.updateButtons();
	}

	public void moveBack(ActionEvent e)
	{
		InstallerPanel currentPanel = this.getCurrentPanel();
		if (currentPanel.moveBack())
		{
			this.back();
		}

		this.updateButtons();
	}

	public void back()
	{
		cards.previous(installerCardPanel);
		this.updateButtons();
	}

	/**
	 * Example: on a status card that has not completed, Exit reads Cancel and cancels the work
	 * instead of closing; once completed it hides the dialog. On any other card the dialog is
	 * hidden only when closing is false.
	 */
	public void exit(AWTEvent e, boolean closing)
	{
		InstallerPanel currentPanel = this.getCurrentPanel();
		if (currentPanel instanceof StatusPanel)
		{
			StatusPanel statusPanel = (StatusPanel) currentPanel;
			if (statusPanel.isCompleted())
			{
				this.dialog.setVisible(false);
			}
			else
			{
				statusPanel.cancel();
			}
		}
		else
		{
			if (!closing)
			{
				this.dialog.setVisible(false);
			}
		}
	}

	/**
	 * This will be called whenever the active card is changed. It ensures that 
	 * the state of the back and next buttons is correct, and also that the 
	 * text is correct for certain panels (and give them each a bit of control
	 * over the flow of the installer in a blunt way).
	 * 
	 */
	public InstallerPanel updateButtons()
	{
		InstallerPanel currentPanel = this.getCurrentPanel();
		if (currentPanel instanceof InstallerPanelDone)
		{
			// The installation has finished
			this.btnBack.setEnabled(false);
			this.btnNext.setEnabled(true);

			this.btnExit.setText("Exit");
			this.btnNext.setText("Finish");
		}
		else if (currentPanel instanceof StatusPanel)
		{
			boolean isCompleted = ((StatusPanel) currentPanel).isCompleted();
			// Failure is only looked at once the status card reports completion; a failed run
			// turns Next into Close.
			boolean isFailed = isCompleted && ((StatusPanel) currentPanel).isFailed();

			// The panel with the install progress bar is being shown
			this.btnBack.setEnabled(false);
			this.btnNext.setEnabled(isCompleted);

			this.btnExit.setText(isCompleted ? "Exit" : "Cancel");
			this.btnNext.setText(isFailed ? "Close" : "Next >>");
		}
		else
		{
			// Example with four cards: index 0 gives Back off and Next on, and index 3 gives Next
			// off and Back on.
			int index = this.installerPanels.indexOf(currentPanel);
			this.btnNext.setEnabled(index < this.installerPanels.size() - 1);
			this.btnBack.setEnabled(index > 0);

			this.btnExit.setText("Exit");
			this.btnNext.setText("Next >>");
		}

		return currentPanel;
	}

	private InstallerPanel getCurrentPanel()
	{
		// CardLayout leaves only the shown card visible, so the first visible child is the current
		// card. The cast relies on every child coming through addInstallerPanel. Returns null when
		// no card is visible.
		for (Component cardPanel : this.installerCardPanel.getComponents())
		{
			if (cardPanel.isVisible())
			{
				return (InstallerPanel) cardPanel;
			}
		}

		return null;
	}

	private void setupBackground()
	{
		// The image path comes from InstallerUI; on an IOException no background image is set and
		// the panel keeps only its black background.
		try (InputStream in = MainPanel.class.getResourceAsStream(InstallerUI.getWindowBackgroundImage()))
		{
			BufferedImage bg = ImageIO.read(in);
			this.setBackgroundImage(bg);
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * panelName is the CardLayout key. The order of calls sets both the flip order and each card's
	 * index in installerPanels, which updateButtons uses.
	 */
	public void addInstallerPanel(String panelName, InstallerPanel panel)
	{
		panel.setOpaque(false);
		panel.setDialog(this.dialog);
		panel.setMaximumSize(new Dimension(390, 360));
		this.installerCardPanel.add(panel, panelName);
		this.installerPanels.add(panel);
	}
}
