/*
 * Plays a classpath audio resource as one looping clip at a volume given on a linear scale. play
 * opens the clip, sets its master gain if the line has one, starts the loop and only then stores
 * the clip. isPlaying reports whether that stored clip is open, and stop (and shutdown, which
 * calls it) closes it and forgets it.
 */
package com.valbebex.installer;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.logging.Level;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/**
 * Loops the installer's music with javax.sound. Without a sound device the music is skipped and
 * the reason is logged.
 */
public class Music {
    private Clip clip = null;

    /**
     * volume runs from 0 (silent) to 1 (full volume).
     */
    public void play(String resource, float volume) {
        try {
            InputStream music = new BufferedInputStream(Music.class.getResourceAsStream(resource));
            Clip newClip = AudioSystem.getClip();
            newClip.open(AudioSystem.getAudioInputStream(music));
            if (newClip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                FloatControl gain = (FloatControl) newClip.getControl(FloatControl.Type.MASTER_GAIN);
                // Linear volume to decibels as 20·log10(volume): 1 gives 0 dB and 0.5 about -6 dB.
                // The floor of 0.0001 turns 0 or a negative volume into -80 dB instead of an
                // infinite or undefined value.
                float decibels = (float) (20 * Math.log10(Math.max(volume, 0.0001f)));
                // Clamped to the control's own range, because FloatControl.setValue throws on a
                // value outside it.
                gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), decibels)));
            }
            newClip.loop(Clip.LOOP_CONTINUOUSLY);
            // Assigned only after the loop has started, so a failure while loading leaves the
            // field as it was.
            this.clip = newClip;
        } catch (Throwable th) {
            ModPackInstaller.logger.log(Level.WARNING, "Cannot play music: " + th);
        }
    }

    public boolean isPlaying() {
        return clip != null && clip.isOpen();
    }

    public void stop() {
        if (clip != null) {
            clip.stop();
            clip.close();
            // Cleared so that isPlaying reports false and a second stop does nothing.
            clip = null;
        }
    }

    public void shutdown() {
        this.stop();
    }
}
