/*
 * Runs the installer's actions both directly against temporary game folders and through the wizard
 * window, then checks the files they leave and the messages they report. Each test starts the
 * program with the temporary root as its home folder, and exits it afterwards unless the test has
 * already ended it. When a download is needed, a local HTTP server bound to the host and port of
 * the version download URL answers from the folder named by the vanilla.dir property. Optional
 * latches hold its answer so the test can act mid-download.
 */
package com.valbebex.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import argo.jdom.JdomParser;
import argo.jdom.JsonRootNode;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.sun.net.httpserver.HttpServer;
import com.valbebex.installer.actions.InstallerAction;
import com.valbebex.installer.gui.panels.InstallerPanelStatus;
import com.valbebex.installer.meta.InstallerUI;
import com.valbebex.installer.meta.ModPackInfo;
import com.valbebex.installer.meta.UpdateFrequency;
import com.valbebex.installer.meta.VersionInfo;
import com.valbebex.installer.modifiers.ActionModifier;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallRunTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Wizard wizard;
    private InstallerPanelStatus monitor;
    private final List<ActionModifier> none = Collections.emptyList();

    @Before
    public void startWizard() throws Exception {
        wizard = Wizard.start(temp.getRoot());
        monitor = new InstallerPanelStatus();
    }

    @After
    public void exitWizard() throws Exception {
        // Tests that end the program through Finish, Close or Exit leave the main thread dead.
        // Clicking Exit then would wait for a button that never appears, until the wait times out.
        if (wizard.mainThread.isAlive()) {
            wizard.exit();
        }
    }

    @Test
    public void profileCopiesTheLocalJarOrDownloadsItAndCleanupRemovesTheDownload() throws Exception {
        // No server runs, so the jar can only come from the game folder.
        File game = Wizard.gameFolder(temp.newFolder(), true);
        assertTrue(InstallerAction.PROFILE.run(game, none, monitor));
        assertTrue(targetJar(game).isFile());

        // This folder lacks the vanilla jar, so PROFILE has to download it; a server without
        // latches answers at once.
        game = Wizard.gameFolder(temp.newFolder(), false);
        HttpServer server = serve(null, null);
        try {
            assertTrue(InstallerAction.PROFILE.run(game, none, monitor));
        } finally {
            server.stop(0);
        }
        // After a download the success message is the download variant, and the written jar must
        // match the served file byte for byte.
        assertEquals(InstallerUI.getMessage("jarSuccessDownload"), InstallerAction.PROFILE.getSuccessMessage());
        assertArrayEquals(Files.toByteArray(new File(System.getProperty("vanilla.dir"), "versions/1.7.10/1.7.10.jar")),
                Files.toByteArray(targetJar(game)));
        // The run leaves a temporary json file, which CLEANUP then removes together with any
        // temporary jar.
        assertTrue(VersionInfo.getTempMinecraftFile("json").isFile());

        assertTrue(InstallerAction.CLEANUP.run(game, none, monitor));
        assertFalse(VersionInfo.getTempMinecraftFile("jar").exists() || VersionInfo.getTempMinecraftFile("json").exists());
    }

    @Test
    public void profileFailsWithoutTheFolderTheLauncherOrTheServer() throws Exception {
        assertFalse(InstallerAction.PROFILE.run(new File(temp.getRoot(), "none"), none, monitor));
        assertEquals(InstallerUI.getMessage("noMinecraft"), InstallerAction.PROFILE.getFailureMessage());
        // An existing but empty folder lacks the launcher_profiles.json that gameFolder writes, so
        // it fails with noLauncher instead.
        assertFalse(InstallerAction.PROFILE.run(temp.newFolder(), none, monitor));
        assertEquals(InstallerUI.getMessage("noLauncher"), InstallerAction.PROFILE.getFailureMessage());
        // Nothing serves the sourceUrl.
        assertFalse(InstallerAction.PROFILE.run(Wizard.gameFolder(temp.newFolder(), false), none, monitor));
        String failure = InstallerAction.PROFILE.getFailureMessage();
        // The reported reason goes on after the exception's class name with text that can vary, so
        // only the start of the message is compared.
        assertTrue(failure, failure.startsWith(InstallerUI.getMessage("jarFailedDownload", "java.net.ConnectException")));
    }

    @Test
    public void modpackWritesTheTickedModsAndTheUpdateChoices() throws Exception {
        File game = temp.getRoot();
        // The ask-for-update flag is static state set before the run, and the written json must
        // carry it as askWhenUpdate.
        ModPackInfo.setAskForUpdate(true);
        // Only the mod at index 1 is ticked and MONTHLY is chosen, so the json lists just minimap
        // and writes the frequency as 30.
        List<ActionModifier> modifiers = Arrays.asList(ModPackInfo.getModInfo().get(1), UpdateFrequency.MONTHLY);
        assertTrue(InstallerAction.MODPACK.run(game, modifiers, monitor));

        JsonRootNode json = new JdomParser().parse(
                Files.toString(new File(packFolder(game), "modpack.1.0.0.json"), Charsets.UTF_8));
        assertEquals("samplepack", json.getStringValue("modpack"));
        assertEquals("30", json.getStringValue("updateFrequency"));
        assertTrue(json.getBooleanValue("askWhenUpdate"));
        assertEquals(1, json.getArrayNode("mods").size());
        assertEquals("minimap", json.getStringValue("mods", 0));
    }

    @Test
    public void resourcesReplaceRequiredFilesAndKeepPassiveOnes() throws Exception {
        // Both files get old content first, so the run shows which kind of resource it overwrites
        // and which it leaves alone.
        File required = new File(packFolder(temp.getRoot()), "config/samplepack.cfg");
        File passive = new File(packFolder(temp.getRoot()), "options/keys.txt");
        required.getParentFile().mkdirs();
        passive.getParentFile().mkdirs();
        Files.write("old", required, Charsets.UTF_8);
        Files.write("mine", passive, Charsets.UTF_8);

        assertTrue(InstallerAction.RESOURCES.run(temp.getRoot(), none, monitor));
        assertEquals("version=1.0.0\n", Files.toString(required, Charsets.UTF_8));
        assertEquals("mine", Files.toString(passive, Charsets.UTF_8));
    }

    @Test
    public void parcelsExtractTheTickedParcelsOnly() throws Exception {
        // Only the parcel at index 1 is passed as ticked. Its two files must appear, while the
        // folder of the unticked parcel stays absent.
        List<ActionModifier> minimap = Arrays.asList(wizard.installer.getParcelManager().getParcels().get(1));
        assertTrue(InstallerAction.PARCELS.run(temp.getRoot(), minimap, monitor));
        assertEquals("spawn=0,64,0\n", Files.toString(new File(packFolder(temp.getRoot()), "config/waypoints.txt"), Charsets.UTF_8));
        assertEquals("zoom=2\n", Files.toString(new File(packFolder(temp.getRoot()), "config/minimap.cfg"), Charsets.UTF_8));
        assertFalse(new File(packFolder(temp.getRoot()), "shaderpacks").exists());
    }

    @Test
    public void theWizardRunsEveryStepInOrderThenDoneAndFinishEndTheProgram() throws Exception {
        // With the vanilla jar present no server is needed, and six Nexts lead from the Welcome
        // page to the Status page, where the run takes place.
        File game = Wizard.gameFolder(temp.getRoot(), true);
        wizard.next(6);
        InstallerPanelStatus status = wizard.page(InstallerPanelStatus.class);
        Wizard.waitFor(status::isCompleted);
        assertFalse(status.isFailed());
        String shown = statusText(status);
        // Each action's success message must appear after the previous one's, so the labels show
        // the steps in the enum's declaration order. last starts at -1 so the first message may
        // sit at index 0.
        int last = -1;
        for (InstallerAction action : InstallerAction.values()) {
            assertTrue(shown, shown.indexOf(action.getSuccessMessage()) > last);
            last = shown.indexOf(action.getSuccessMessage());
        }
        assertTrue(shown.contains(InstallerUI.getMessage("installSuccess")));
        assertTrue(targetJar(game).isFile());
        assertTrue(new File(packFolder(game), "modpack.1.0.0.json").isFile());
        assertTrue(new File(game, "libraries/com/prupe/mcpatcher").isDirectory());
        assertTrue(new File(packFolder(game), "config/waypoints.txt").isFile());

        // One more Next reaches the Done page, whose Finish button must end the program's main.
        wizard.next(1);
        wizard.click("Finish");
        Wizard.waitForEnd(wizard.mainThread);
    }

    @Test
    public void aFailedStepEndsTheRunAndCloseEndsTheProgram() throws Exception {
        // The folder exists but holds no launcher_profiles.json, so PROFILE fails and the run
        // stops. The missing modpack json shows that the MODPACK step did not run.
        File game = new File(temp.getRoot(), ".minecraft");
        game.mkdirs();
        wizard.next(6);
        InstallerPanelStatus status = wizard.page(InstallerPanelStatus.class);
        Wizard.waitFor(status::isCompleted);
        assertTrue(status.isFailed());
        String shown = statusText(status);
        assertTrue(shown.contains(InstallerUI.getMessage("noLauncher")));
        assertTrue(shown.contains(InstallerUI.getMessage("installFailed")));
        assertFalse(new File(packFolder(game), "modpack.1.0.0.json").exists());
        wizard.click("Close");
        Wizard.waitForEnd(wizard.mainThread);
    }

    @Test
    public void cancelDuringTheRunEndsItAndExitThenCloses() throws Exception {
        // There is no vanilla jar here, so the first step blocks in a download that the latched
        // server holds open.
        Wizard.gameFolder(temp.getRoot(), false);
        CountDownLatch requested = new CountDownLatch(1), release = new CountDownLatch(1);
        HttpServer server = serve(requested, release);
        try {
            wizard.next(6);
            // Waiting for the request puts the Cancel click inside the running step rather than
            // before it.
            assertTrue(requested.await(20, TimeUnit.SECONDS));
            wizard.click("Cancel");
            // Releasing only after Cancel lets the held handler answer, so the step can return and
            // the run can report the cancellation.
            release.countDown();
            InstallerPanelStatus status = wizard.page(InstallerPanelStatus.class);
            Wizard.waitFor(status::isCompleted);
            assertTrue(statusText(status).contains(InstallerUI.getMessage("userCancelled")));
        } finally {
            server.stop(0);
        }
        wizard.exit();
    }

    /**
     * Serves the stand-in vanilla folder on the port of the pack's sourceUrl. With latches, each
     * request is told to requested, then waits for release.
     */
    private static HttpServer serve(CountDownLatch requested, CountDownLatch release) throws Exception {
        URL source = new URL(VersionInfo.getVersionDownloadURL("jar"));
        // Binding to the host and port of the jar download URL is what routes the installer's
        // download to this server.
        HttpServer server = HttpServer.create(new InetSocketAddress(source.getHost(), source.getPort()), 0);
        server.createContext("/", exchange -> {
            try {
                if (requested != null) {
                    requested.countDown();
                    // Each request first signals that it arrived, then blocks until the test
                    // releases it.
                    release.await();
                }
                // The request path is resolved under vanilla.dir, so versions/1.7.10/1.7.10.jar
                // maps to the jar kept there. A missing file or an interrupted wait falls to the
                // 404 answer, where -1 means no body.
                byte[] body = Files.toByteArray(new File(System.getProperty("vanilla.dir"), exchange.getRequestURI().getPath()));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception ex) {
                exchange.sendResponseHeaders(404, -1);
            }
        });
        server.start();
        return server;
    }

    private static File targetJar(File game) {
        // The version target names both the folder and the jar: target T gives versions/T/T.jar.
        return new File(game, "versions/" + VersionInfo.getVersionTarget() + "/" + VersionInfo.getVersionTarget() + ".jar");
    }

    private static File packFolder(File game) {
        return ModPackInfo.getModpackTargetPath(game);
    }

    /**
     * Label texts are joined in component order without separators, so only containment and
     * relative positions mean anything.
     */
    private static String statusText(InstallerPanelStatus status) {
        StringBuilder text = new StringBuilder();
        for (JLabel label : Wizard.findAll(status, JLabel.class)) {
            text.append(label.getText());
        }
        return text.toString();
    }
}
