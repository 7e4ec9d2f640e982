package com.iflytek.inputmethod.musickeyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.inputmethod.musickeyboard.manager.MusicKeyboardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PluginActivatorImpl activator = new PluginActivatorImpl();
    private MusicKeyboardManager plugin;
    private DetailView detailView;
    private View view;

    @Before
    public void setUp() {
        plugin = (MusicKeyboardManager) activator.enable(context);
        detailView = new DetailView();
        detailView.attach(context, plugin);
        detailView.onCreate();
        view = detailView.onCreateView();
    }

    @After
    public void tearDown() {
        activator.disable(context);
    }

    @Test
    public void viewShowsTheCurrentEffectName() {
        assertEquals("哆啦A梦", ((TextView) view.findViewById(R.id.current_effect_name)).getText().toString());
    }
}
