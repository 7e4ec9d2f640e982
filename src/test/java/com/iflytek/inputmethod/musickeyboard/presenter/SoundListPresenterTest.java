/*
 * Checks how loading the list reconciles the stored effect index with the stored effect name.
 */
package com.iflytek.inputmethod.musickeyboard.presenter;

import static com.iflytek.inputmethod.musickeyboard.PluginHost.idle;
import static org.junit.Assert.assertEquals;

import com.iflytek.inputmethod.musickeyboard.manager.MusicSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundListPresenterTest {
    private final MusicSettings settings = new MusicSettings(RuntimeEnvironment.getApplication());

    /** Stores an index and a name, loads the list and returns the index it settles on. */
    private int syncedIndex(int storedIndex, String storedName) {
        settings.setEffect(storedIndex);
        settings.setName(storedName);
        new SoundListPresenter(RuntimeEnvironment.getApplication(), settings).loadSounds(null);
        idle();
        return settings.getEffect();
    }

    @Test
    public void loadedListKeepsTheStoredIndexOrFindsItsNameOrFallsBackToTheFirst() {
        // Index 1 with the second effect's name stays 1; index 0 with that name moves to 1, where
        // the name is found; index 5 with an unknown name falls back to 0.
        assertEquals(1, syncedIndex(1, "木鱼"));
        assertEquals(1, syncedIndex(0, "木鱼"));
        assertEquals(0, syncedIndex(5, "gone"));
    }
}
