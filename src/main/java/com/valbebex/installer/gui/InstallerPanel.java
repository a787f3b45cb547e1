/*
 * Abstract base for one card of the installer wizard. Subclasses answer next() and back() to say
 * whether the wizard may leave the card. While doing so they record the install actions and
 * modifiers they chose through addAction and addModifier. setVisible runs the onShown hook each
 * time the card is made visible, including when a card layout flips to it.
 */
package com.valbebex.installer.gui;

import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.modifiers.ActionModifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class InstallerPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	protected JDialog dialog;

	private final List<InstallerAction> actions = new ArrayList<InstallerAction>();
	private final List<ActionModifier> modifiers = new ArrayList<ActionModifier>();

	protected abstract boolean next();

	protected abstract boolean back();

	public final boolean moveNext()
	{
		// Both lists are emptied before next() runs, so after a back-and-forward trip they hold
		// only what the latest forward step recorded, not duplicates.
		this.actions.clear();
		this.modifiers.clear();

		return this.next();
	}

	public final boolean moveBack()
	{
		return this.back();
	}

	@Override
	public final void setVisible(boolean aFlag)
	{
		super.setVisible(aFlag);
		if (aFlag) this.onShown();
	}

	/**
	 * This is called whenever the panel is shown
	 **/
	public void onShown()
	{
	}

	public final void setDialog(JDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Returns the live list itself, so callers see later changes.
	 */
	public final List<InstallerAction> getActions()
	{
		return this.actions;
	}

	public final List<ActionModifier> getModifiers()
	{
		return this.modifiers;
	}

	public final boolean hasModifiers()
	{
		if (this.modifiers.size() > 0)
		{
			return true;
		}
		return false;
	}

	protected final void addAction(InstallerAction action)
	{
		this.actions.add(action);
	}

	protected final void addModifier(ActionModifier modifier)
	{
		this.modifiers.add(modifier);
	}
}
