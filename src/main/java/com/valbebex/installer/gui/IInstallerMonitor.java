package com.valbebex.installer.gui;

/**
 * What an install action reports its progress to. A progress of -1 means the end is unknown.
 */
public interface IInstallerMonitor
{
	public abstract boolean isCancelled();

	public abstract void beginTask(String message);

	public abstract void setProgress(int progress);

	public abstract void setProgressMessage(String message);

	public abstract void setProgressAndMessage(int progress, String message);
}
