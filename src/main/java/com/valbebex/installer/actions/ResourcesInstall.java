/*
 * Extracts every resource listed in the package manifest under parcels/required, and then under
 * parcels/passive, into the modpack directory derived from the target, using the inherited
 * extractResources. Unlike the parcel-driven action, it ignores the modifiers and takes its lists
 * from the installer's PackageEnumerator; a failure in the required step skips the passive step.
 */
package com.valbebex.installer.actions;

import com.valbebex.installer.ModPackInstaller;
import com.valbebex.installer.PackageEnumerator;
import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.ModPackInfo;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;

public class ResourcesInstall extends ResourceExtractor {

	@Override
	public boolean run(File target, List<ActionModifier> modifiers, IInstallerMonitor monitor) {
		File modPackVersionDir = ModPackInfo.getModpackTargetPath(target);

		PackageEnumerator packageEnumerator = ModPackInstaller.getInstance().getPackageEnumerator();

		// The same path string is both the manifest key and the base passed to extraction, so both
		// uses must change together if it is renamed.
		List<String> resources = packageEnumerator.getManifestEntries("parcels/required");
		monitor.setProgressMessage("Extracting resources...");
		if (!this.extractResources(monitor, modPackVersionDir, "parcels/required", resources, false)) {
			return false;
		}

		List<String> passiveResources = packageEnumerator.getManifestEntries("parcels/passive");
		monitor.setProgressAndMessage(0, "Extracting passiveresources...");
		if (!this.extractResources(monitor, modPackVersionDir, "parcels/passive", passiveResources, true)) {
			return false;
		}

		monitor.setProgressAndMessage(0, "");

		return true;
	}

	@Override
	public String getSuccessMessage() {
		return InstallerUI.getMessage("resourcesSuccess");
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
