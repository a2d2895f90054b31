/*
 * Runs the SoundManager lifecycle under Robolectric in call order: initSounds with the
 * application, addSound under id 1, stopSound on that id, then cleanup. The test passes when no
 * call throws.
 */
package com.cyrira.util;

import android.app.Application;

import com.cyrira.artloveframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sound effects: initSounds sets up the pool that addSound and stopSound use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundManagerTest {

    @Test
    public void soundsAddedAfterInitCanBeStopped() {
        SoundManager.initSounds(RuntimeEnvironment.getApplication());
        SoundManager.addSound(1, R.drawable.color);
        SoundManager.stopSound(1);
        SoundManager.cleanup();
    }
}
