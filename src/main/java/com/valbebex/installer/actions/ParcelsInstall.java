/*
 * Extracts the files of each Parcel found among the modifiers into the modpack directory derived
 * from the target. run filters the modifier list for Parcel instances and hands each to
 * extractParcel, which extracts its required resources first and its passive ones second through
 * the inherited extractResources. Processing stops at the first failed extraction, and
 * getFailureMessage then returns the inherited lastError.
 */
package com.valbebex.installer.actions;

import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.ModPackInfo;
import com.valbebex.installer.meta.Parcel;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;

public class ParcelsInstall extends ResourceExtractor {

	@Override
	public boolean run(File target, List<ActionModifier> modifiers, IInstallerMonitor monitor) {
		File modPackVersionDir = ModPackInfo.getModpackTargetPath(target);

		// Modifiers that are not Parcels are skipped; an empty list extracts nothing and still
		// returns true.
		for (ActionModifier modifier : modifiers) {
			if (modifier instanceof Parcel) {
				if (!this.extractParcel(modPackVersionDir, (Parcel) modifier, monitor)) {
					return false;
				}
			}
		}

		// Clears the monitor's progress and message only once every parcel has succeeded.
		monitor.setProgressAndMessage(0, "");

		return true;
	}

	private boolean extractParcel(File modPackVersionDir, Parcel parcel, IInstallerMonitor monitor) {
		List<String> resources = parcel.getRequiredResources();
		monitor.setProgressMessage("Extracting resources for " + parcel.getName() + "...");
		if (!this.extractResources(monitor, modPackVersionDir, parcel.getRequiredBase(), resources, false)) {
			return false;
		}

		List<String> passiveResources = parcel.getPassiveResources();
		monitor.setProgressAndMessage(0, "Extracting passiveresources for " + parcel.getName() + "...");
		if (!this.extractResources(monitor, modPackVersionDir, parcel.getPassiveBase(), passiveResources, true)) {
			return false;
		}

		return true;
	}

	@Override
	public String getSuccessMessage() {
		return InstallerUI.getMessage("parcelsSuccess");
	}

	@Override
	public String getFailureMessage() {
		return this.lastError;
	}

	@Override
	public void setSelected(boolean selected) {
		// No current use
	}

	@Override
	public void refresh(File target) {
		// No file target
	}

	@Override
	public JPanel getOptionsPanel() {
		return null;
	}

}
