/*
 * Declares what an installer action must provide: running against a target with modifiers while
 * reporting to a monitor, checking paths, giving result messages and an optional options panel.
 */
package com.valbebex.installer.actions;

import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;

public interface ActionType {

	/**
	 * Returns whether the action succeeded; a false result is explained by getFailureMessage.
	 */
	public abstract boolean run(File target, List<ActionModifier> modifiers, IInstallerMonitor monitor);

	public abstract void setSelected(boolean selected);

	public abstract void refresh(File target);

	public abstract boolean isPathValid(File targetDir);

	public abstract String getFileError(File target);

	public abstract String getSuccessMessage();

	public abstract String getFailureMessage();

	public abstract JPanel getOptionsPanel();

}
