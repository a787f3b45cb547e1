package com.valbebex.installer.actions;

import com.valbebex.installer.gui.IInstallerMonitor;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.VersionInfo;

import java.io.File;
import java.util.List;

/**
 * Base of the actions that copy packaged resources into the mod pack folder.
 */
public abstract class ResourceExtractor implements ActionType {

    protected String lastError = null;

    /**
     * Copies each classpath resource base/name to targetDir/name. Passive resources leave a file
     * that is already there alone; required ones replace it.
     */
    protected boolean extractResources(IInstallerMonitor monitor, File targetDir, String base, List<String> resources,
            boolean passive) {
        int done = 0;
        for (String resource : resources) {
            File targetFile = new File(targetDir, resource);
            if (!passive || !targetFile.exists()) {
                try {
                    targetFile.getParentFile().mkdirs();
                    VersionInfo.extractFile(targetFile, base + "/" + resource);
                } catch (Exception ex) {
                    this.lastError = InstallerUI.getMessage("extractFailed", base + "/" + resource, ex);
                    return false;
                }
            }
            done++;
            monitor.setProgress(done * 100 / resources.size());
        }
        return true;
    }

    @Override
    public boolean isPathValid(File targetDir) {
        return true;
    }

    @Override
    public String getFileError(File targetDir) {
        return "";
    }
}
