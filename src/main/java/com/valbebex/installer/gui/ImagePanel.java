package com.valbebex.installer.gui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that paints its background image, scaled to its size, behind its children.
 */
public class ImagePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private Image backgroundImage;

	public void setBackgroundImage(Image backgroundImage)
	{
		this.backgroundImage = backgroundImage;
		this.repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (this.backgroundImage != null)
		{
			g.drawImage(this.backgroundImage, 0, 0, this.getWidth(), this.getHeight(), this);
		}
	}
}
