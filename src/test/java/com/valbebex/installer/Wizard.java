package com.valbebex.installer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import argo.jdom.JdomParser;

import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.valbebex.installer.gui.InstallerPanel;
import com.valbebex.installer.gui.MainPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the installer through its own main, as a user does, and drives its window.
 */
public class Wizard {
    public final Thread mainThread;
    public final ModPackInstaller installer;

    private Wizard(Thread mainThread, ModPackInstaller installer) {
        this.mainThread = mainThread;
        this.installer = installer;
    }

    /** Starts the installer with home as the user's home folder, and waits for its window. */
    public static Wizard start(File home) throws Exception {
        System.setProperty("user.home", home.getAbsolutePath());
        final ModPackInstaller before = ModPackInstaller.getInstance();
        Thread thread = runMain(ModPackInstaller.class);
        waitFor(() -> {
            ModPackInstaller now = ModPackInstaller.getInstance();
            return now != before && now != null && now.getDialog() != null && now.getDialog().isShowing()
                    && waitsInDialog(thread);
        });
        return new Wizard(thread, ModPackInstaller.getInstance());
    }

    /** Runs the main of the given ModPackInstaller class (which may come from another class loader) in a thread. */
    public static Thread runMain(final Class<?> installerClass) throws Exception {
        final Method main = installerClass.getMethod("main", String[].class);
        Thread thread = new Thread(() -> {
            try {
                main.invoke(null, (Object) new String[0]);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        thread.start();
        return thread;
    }

    public MainPanel mainPanel() {
        return installer.getMainPanel();
    }

    public <T extends InstallerPanel> T page(Class<T> type) {
        for (InstallerPanel panel : mainPanel().getInstallerPanels()) {
            if (type.isInstance(panel)) {
                return type.cast(panel);
            }
        }
        return null;
    }

    public InstallerPanel current() {
        for (InstallerPanel panel : mainPanel().getInstallerPanels()) {
            if (panel.isVisible()) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Waits until a button of the main panel shows this text and is enabled, clicks it, and waits
     * for the click to be handled.
     */
    public void click(String text) throws Exception {
        final AtomicReference<AbstractButton> button = new AtomicReference<AbstractButton>();
        waitFor(() -> {
            for (AbstractButton each : findAll(mainPanel(), AbstractButton.class)) {
                if (text.equals(each.getText()) && each.isEnabled()) {
                    button.set(each);
                }
            }
            return button.get() != null;
        });
        edt(button.get()::doClick);
    }

    /** Clicks without waiting: for a click that opens a modal dialog. */
    public static void clickLater(final AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    public void next(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            click("Next >>");
        }
    }

    /** Presses Exit and checks that the program's main has returned. */
    public void exit() throws Exception {
        click("Exit");
        waitForEnd(mainThread);
    }

    public static void waitForEnd(Thread thread) throws InterruptedException {
        thread.join(20000);
        assertFalse("the installer's main should have returned", thread.isAlive());
    }

    /**
     * Whether the thread waits in the event loop of a modal dialog that it showed. Only then does
     * hiding the dialog end its wait: a dialog is showing before its loop exists.
     */
    public static boolean waitsInDialog(Thread thread) {
        if (thread.getState() != Thread.State.WAITING) {
            return false;
        }
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().equals("java.awt.WaitDispatchSupport") && frame.getMethodName().equals("enter")) {
                return true;
            }
        }
        return false;
    }

    public static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Waits for a showing dialog that holds a component of this type, and returns that component. */
    public static <T extends Component> T waitForDialogWith(final Class<T> type) throws Exception {
        final AtomicReference<T> found = new AtomicReference<T>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && !findAll((JDialog) window, type).isEmpty()) {
                    found.set(findAll((JDialog) window, type).get(0));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Answers a showing message box with OK and returns its message. */
    public static Object answerMessage() throws Exception {
        final JOptionPane pane = waitForDialogWith(JOptionPane.class);
        edt(() -> pane.setValue(JOptionPane.OK_OPTION));
        return pane.getMessage();
    }

    /** The first component of this type whose text is the given one (any text when null). */
    public static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (T component : findAll(root, type)) {
            if (text == null || (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))) {
                return component;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(findAll((Container) component, type));
            }
        }
        return found;
    }

    /**
     * Copies the installer's classes and resources into copy. A test changes what the installer
     * finds in its download there, then starts the copy with load.
     */
    public static void copyClasses(File copy) throws Exception {
        final Path classes = Paths.get(ModPackInstaller.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = java.nio.file.Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.toPath().resolve(classes.relativize(file).toString());
                if (!java.nio.file.Files.isDirectory(target)) {
                    java.nio.file.Files.copy(file, target);
                }
            }
        }
    }

    /** The ModPackInstaller class of the copy, loaded by a class loader of its own. */
    public static Class<?> load(File copy) throws Exception {
        URL[] urls = { copy.toURI().toURL(), jarOf(JdomParser.class), jarOf(Charsets.class), jarOf(Gson.class) };
        return new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()).loadClass(ModPackInstaller.class.getName());
    }

    private static URL jarOf(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    /** A game folder as the Minecraft launcher leaves it, with or without the vanilla jar. */
    public static File gameFolder(File root, boolean withVanillaJar) throws Exception {
        File game = new File(root, ".minecraft");
        game.mkdirs();
        com.google.common.io.Files.write("{}".getBytes(), new File(game, "launcher_profiles.json"));
        if (withVanillaJar) {
            File jar = new File(game, "versions/1.7.10/1.7.10.jar");
            jar.getParentFile().mkdirs();
            com.google.common.io.Files.copy(new File(System.getProperty("vanilla.dir"), "versions/1.7.10/1.7.10.jar"), jar);
        }
        return game;
    }
}
