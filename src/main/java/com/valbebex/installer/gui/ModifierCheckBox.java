package com.valbebex.installer.gui;

import com.valbebex.installer.modifiers.SelectableModifier;

import javax.swing.JCheckBox;

/**
 * A check box that stands for one selectable mod or parcel.
 */
public class ModifierCheckBox extends JCheckBox
{
	private static final long serialVersionUID = 1L;

	private final SelectableModifier modifier;

	public ModifierCheckBox(SelectableModifier modifier)
	{
		this.modifier = modifier;
	}

	public SelectableModifier getModifier()
	{
		return this.modifier;
	}
}
