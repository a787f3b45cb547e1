package com.valbebex.installer.gui;

/**
 * A wizard card that shows the install run: the InstallerThread reports each task and the final
 * result to it.
 */
public abstract class StatusPanel extends InstallerPanel implements IInstallerMonitor
{
	private static final long serialVersionUID = 1L;

	public abstract void reset();

	public abstract void onTaskCompleted(boolean success, String message);

	public abstract void onCompleted(boolean success, String message);

	public abstract void cancel();

	public abstract boolean isCompleted();

	public abstract boolean isFailed();
}
