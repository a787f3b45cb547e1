/*
 * Checks, through the installer's private music field, that music plays once the window opens,
 * that the toggle button stops and restarts it, and that Exit stops it.
 */
package com.valbebex.installer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs on the stand-in sound device that ALSA_CONFIG_PATH names. */
public class MusicTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void theMusicPlaysWhenTheWindowOpensAndTheButtonTogglesIt() throws Exception {
        Wizard wizard = Wizard.start(temp.getRoot());
        Field field = ModPackInstaller.class.getDeclaredField("music");
        field.setAccessible(true);
        Music music = (Music) field.get(wizard.installer);
        assertTrue(music.isPlaying());

        wizard.click("Mute Music");
        assertFalse(music.isPlaying());
        wizard.click("Play music");
        assertTrue(music.isPlaying());
        // find throws when no button has this text, so this checks the button's label after
        // playback resumes.
        Wizard.find(wizard.mainPanel(), JButton.class, "Mute music");

        wizard.exit();
        assertFalse(music.isPlaying());
    }
}
