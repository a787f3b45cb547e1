/*
 * Entry point and shared state for the installer. main routes standard output and the named logger
 * through installer formatting and checks that version and UI metadata can be read. It then builds
 * the single instance, registers its wizard panels and shows them in a modal dialog until the user
 * closes it. The instance owns the target directory, the package enumerator, the parcel manager
 * built on it and the music player, which other code reaches through getInstance; getInstance
 * returns null until main has constructed the instance.
 */
package com.valbebex.installer;

import com.valbebex.installer.gui.MainPanel;
import com.valbebex.installer.gui.panels.InstallerPanelDone;
import com.valbebex.installer.gui.panels.InstallerPanelMCPatcher;
import com.valbebex.installer.gui.panels.InstallerPanelMods;
import com.valbebex.installer.gui.panels.InstallerPanelParcels;
import com.valbebex.installer.gui.panels.InstallerPanelReady;
import com.valbebex.installer.gui.panels.InstallerPanelStatus;
import com.valbebex.installer.gui.panels.InstallerPanelTarget;
import com.valbebex.installer.gui.panels.InstallerPanelWelcome;
import com.valbebex.installer.log.InstallerLogPrintStream;
import com.valbebex.installer.log.LogFormatter;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.VersionInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class ModPackInstaller {
    private static final String VERSION = "1.3.1";

    public final static Logger logger = Logger.getLogger("ModPackInstaller");
    private static ModPackInstaller instance;
    private PackageEnumerator packageEnumerator = null;
    private ParcelManager parcelManager = null;
    private File targetDir = null;
    private JFrame jframe = null;
    private JDialog dialog = null;
    private MainPanel mainPanel;
    private Music music;
    public final static InstallerLogPrintStream out = new InstallerLogPrintStream(System.out);

    /**
     * Mod pack installer main routine.
     */
    public static void main(String[] args) throws IOException {
        // Replacing System.out with the shared stream sends every later println, including library
        // output, through it.
        System.setOut(ModPackInstaller.out);
        ConsoleHandler logHandler = new ConsoleHandler();
        logHandler.setFormatter(new LogFormatter());
        // Turning off parent handlers stops each record from also going to the root logger's
        // default console handler, so it appears once, in the custom format.
        ModPackInstaller.logger.setUseParentHandlers(false);
        ModPackInstaller.logger.addHandler(logHandler);
        logger.info(String.format("Mod Pack Installer v%s", getVersion()));

        // The system look and feel is applied only on Windows; any failure is ignored and the
        // default look stays.
        try {
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
        } catch (Throwable e) {
        }

        File targetDir = ModPackInstaller.getDefaultTargetDir();
        try {
            // These calls are made only to prove the metadata loads; any throwable ends main with
            // an error dialog before the instance is created.
            VersionInfo.getVersionTarget();
            InstallerUI.getWindowTitle();
        } catch (Throwable th) {
            ModPackInstaller.logger.log(Level.SEVERE, "Error getting version information from manifest", th);
            JOptionPane.showMessageDialog(null, "Corrupt download detected, cannot install", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The instance is assigned before init and run, so code reached from either can already
        // use getInstance.
        instance = new ModPackInstaller(targetDir);
        instance.init();
        instance.run();
        logger.info("Installer closed");
    }

    public static String getVersion() {
        return VERSION;
    }

    protected ModPackInstaller(File targetDir) {
        this.targetDir = targetDir;
        this.packageEnumerator = new PackageEnumerator();
        this.parcelManager = new ParcelManager(this.packageEnumerator);
        this.music = new Music();
    }

    protected void init() {
        this.mainPanel = new MainPanel();
        this.mainPanel.addInstallerPanel("Welcome", new InstallerPanelWelcome());
        this.mainPanel.addInstallerPanel("Target", new InstallerPanelTarget());
        this.mainPanel.addInstallerPanel("Mods", new InstallerPanelMods());
        this.mainPanel.addInstallerPanel("MCPatcher", new InstallerPanelMCPatcher());
        // The Parcels page is registered only when the parcel manager reports parcels; the other
        // pages are always added, in the order shown.
        if (this.parcelManager.hasParcels()) {
            this.mainPanel.addInstallerPanel("Parcels", new InstallerPanelParcels());
        }
        this.mainPanel.addInstallerPanel("Ready", new InstallerPanelReady());
        this.mainPanel.addInstallerPanel("Status", new InstallerPanelStatus());
        this.mainPanel.addInstallerPanel("Done", new InstallerPanelDone());
    }

    public JDialog getDialog() {
        return dialog;
    }

    public MainPanel getMainPanel() {
        return mainPanel;
    }

    public File getTargetDir() {
        return targetDir;
    }

    public void setTargetDir(File targetDir) {
        this.targetDir = targetDir;
    }

    public PackageEnumerator getPackageEnumerator() {
        return packageEnumerator;
    }

    public ParcelManager getParcelManager() {
        return parcelManager;
    }

    protected void run() {
        // Flips the music state once before the window appears; toggleMusic returns true when it
        // starts playback.
        this.toggleMusic();

        this.jframe = new JFrame(InstallerUI.getWindowTitle());
        this.dialog = new JDialog(jframe);
        this.mainPanel.setDialog(this.dialog);

        // If the icon resource is absent the stream is null, ImageIO.read throws
        // IllegalArgumentException, and both windows keep their default icon.
        try (InputStream in = ModPackInstaller.class.getResourceAsStream(InstallerUI.getWindowIcon())) {
            BufferedImage icon = ImageIO.read(in);
            this.dialog.setIconImage(icon);
            this.jframe.setIconImage(icon);
        } catch (Exception ex) {
        }

        this.dialog.setContentPane(mainPanel);
        this.dialog.setTitle(InstallerUI.getWindowTitle());
        this.dialog.setResizable(false);
        this.dialog.pack();

        this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.dialog.setLocationRelativeTo(null);
        this.dialog.setModal(true);

        this.dialog.addWindowListener(new CloseListener());

        // The owner frame is made visible but moved far off-screen, so only the dialog is seen
        // while the frame still holds the icon.
        this.jframe.setVisible(true);
        this.jframe.setLocation(-10000000, 0);
        // Modal dialog: blocks until the installer window is closed
        this.dialog.setVisible(true);

        // Reached only after the modal dialog closes; both windows are released and the music is
        // shut down before run returns to main.
        this.jframe.setVisible(false);
        this.dialog.dispose();
        this.jframe.dispose();

        this.music.shutdown();
    }

    public boolean toggleMusic() {
        // Returns the new state: false after stopping playback, true after starting the configured
        // file at the configured volume.
        if (this.music.isPlaying()) {
            this.music.stop();
            return false;
        }
        this.music.play(InstallerUI.getMusicFile(), InstallerUI.getMusicVolume());
        return true;
    }

    protected static File getDefaultTargetDir() {
        String userHomeDir = System.getProperty("user.home", ".");
        String osType = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);

        // On Windows with APPDATA set the result is APPDATA/.minecraft, and on Windows without
        // APPDATA it falls through to user.home/.minecraft. An os.name containing mac gives
        // user.home/Library/Application Support/minecraft, and a missing user.home becomes the
        // current directory.
        if (osType.contains("win") && System.getenv("APPDATA") != null) {
            return new File(System.getenv("APPDATA"), ".minecraft");
        } else if (osType.contains("mac")) {
            return new File(new File(new File(userHomeDir, "Library"), "Application Support"), "minecraft");
        } else {
            return new File(userHomeDir, ".minecraft");
        }
    }

    public static ModPackInstaller getInstance() {
        return instance;
    }
}
