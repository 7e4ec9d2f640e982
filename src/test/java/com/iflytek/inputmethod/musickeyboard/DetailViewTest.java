/*
 * Tests the settings view the way a user drives it: clicks on its rows and dialog buttons, then
 * checks of the shown effect name, the stored settings, the preview player, the sounds the key
 * pools played and the requests logged by a recording host callback. Each test starts from the
 * installed bundled files, one user sound and one non-sound file in SOUND_DIR, an enabled plug-in
 * and a freshly created view. tearDown disables the plug-in and empties SOUND_DIR so that no file
 * carries into the next test.
 */
package com.iflytek.inputmethod.musickeyboard;

import static com.iflytek.inputmethod.musickeyboard.PluginHost.field;
import static com.iflytek.inputmethod.musickeyboard.PluginHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.inputmethod.musickeyboard.constant.SoundConstants;
import com.iflytek.inputmethod.musickeyboard.manager.MusicKeyboardManager;
import com.iflytek.inputmethod.musickeyboard.utils.AudioPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {
    private static final String DEFAULT_SHARE = "share 我的输入法会唱歌，使用@示例输入法#音乐键盘#，输入文字就能演奏美妙音乐，快来下载："
            + "https://download.example/?df=01010827/ http://home.example";
    private final Context context = RuntimeEnvironment.getApplication();
    private final PluginActivatorImpl activator = new PluginActivatorImpl();
    private final PluginHost.RecordingCallback callback = new PluginHost.RecordingCallback();
    private final File userSound = new File(SoundConstants.SOUND_DIR, "mine.wav");
    private MusicKeyboardManager plugin;
    private DetailView detailView;
    private View view;

    /**
     * The ring volume must be nonzero so presses are not treated as muted, the user files are
     * created before anything lists SOUND_DIR, and idle runs the plug-in's queued start-up work
     * before the view is attached.
     */
    @Before
    public void setUp() throws Exception {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Every preview source reports a 50 ms duration and no preparation delay, so the shadowed
        // MediaPlayer can prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(50, 0));
        PluginHost.installFiles(context);
        userSound.getParentFile().mkdirs();
        userSound.createNewFile();
        // A jpg is a known type but not a sound, so it must stay out of the effect list.
        new File(SoundConstants.SOUND_DIR, "cover.jpg").createNewFile();
        plugin = (MusicKeyboardManager) activator.enable(context);
        plugin.setCallback(callback);
        idle();
        detailView = new DetailView();
        detailView.attach(context, plugin);
        detailView.onCreate();
        view = detailView.onCreateView();
    }

    @After
    public void tearDown() {
        activator.disable(context);
        for (File file : new File(SoundConstants.SOUND_DIR).listFiles()) {
            file.delete();
        }
    }

    private String effectName() {
        return ((TextView) view.findViewById(R.id.current_effect_name)).getText().toString();
    }

    /** Taps the effect row and returns the list of the picker it opens. */
    private ListView openEffects() {
        view.findViewById(R.id.effect_choose_layout).performClick();
        idle();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content_view);
        return (ListView) content.getChildAt(0);
    }

    private static boolean checked(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((RadioButton) row.findViewById(R.id.custom_dialog_list_radio)).isChecked();
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
        idle();
    }

    private AudioPlayer preview() {
        // The preview player is read by reflection from the presenter; previewPlaying counts a
        // missing player as not playing.
        return (AudioPlayer) field(field(plugin, "listPresenter"), "audioPlayer");
    }

    private boolean previewPlaying() {
        return preview() != null && preview().isPlaying();
    }

    /**
     * The key code is arbitrary because each effect checked here plays the same sound for any key;
     * played paths accumulate, since this helper never clears the pool.
     */
    private boolean keyPlays(String sound) {
        plugin.playKeyDown(42);
        idle();
        return PluginHost.pool(plugin, "speakerPool").wasPathPlayed(sound);
    }

    @Test
    public void viewShowsTheCurrentEffectName() {
        assertEquals("哆啦A梦", effectName());
    }

    @Test
    public void choosingAnEffectPreviewsItSavesItAndPlaysItOnKeys() {
        // The first click, made before the list has loaded, shows a progress dialog; openEffects
        // clicks again and idles, after which the progress dialog is gone and the picker is shown.
        view.findViewById(R.id.effect_choose_layout).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        ListView list = openEffects();
        assertFalse(progress.isShowing());
        // There are three rows: the two bundled effects and mine.wav, with cover.jpg left out.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(checked(list, 0));
        tap(list, 1);
        // Tapping a row only previews it; the shown name changes only after OK.
        assertTrue(previewPlaying());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        idle();
        assertFalse(previewPlaying());
        assertEquals("木鱼", effectName());
        SharedPreferences settings = context.getSharedPreferences("musickeyboardsettings.xml", 0);
        // OK stores the chosen index and that effect's ini path, and key presses then play that
        // effect's sound.
        assertEquals(1, settings.getInt("current_music_effect", -1));
        assertEquals("configini/muyu.ini", settings.getString("current_music_data_path", null));
        assertTrue(keyPlays(PluginHost.installed("sounds/muyu/knock.wav")));

        // With the list already loaded, the second open adds exactly one dialog, the picker, and
        // no progress dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        list = openEffects();
        assertEquals("the list opens at once", shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("mine", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.custom_dialog_list_text)).getText().toString());
        assertTrue(checked(list, 1));
        tap(list, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        idle();
        // Choosing a user file marks the stored sound as external.
        assertTrue(settings.getBoolean("is_ext_sound", false));
        assertTrue(keyPlays(userSound.getAbsolutePath()));
        assertTrue(keyPlays(userSound.getAbsolutePath()));
    }

    @Test
    public void confirmWithoutATapKeepsTheCurrentEffect() {
        plugin.loadSoundList(null);
        idle();
        // The effect is switched directly to index 1 first, so a confirm with no tap must keep
        // that effect rather than return to the default.
        plugin.applyEffect(1);
        idle();
        openEffects();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        idle();
        assertEquals("木鱼", effectName());
        assertTrue(keyPlays(PluginHost.installed("sounds/muyu/knock.wav")));
    }

    @Test
    public void cancelOrClosingStopsThePreview() {
        ListView list = openEffects();
        tap(list, 1);
        // The player is captured before cancel so that its state can still be checked after
        // release; END is the shadow's state after release().
        MediaPlayer player = (MediaPlayer) field(preview(), "mediaPlayer");
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_cancel).performClick();
        assertFalse(previewPlaying());
        assertEquals("the preview's player is released", ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals("哆啦A梦", effectName());
        list = openEffects();
        tap(list, 1);
        assertTrue(previewPlaying());
        // Dismissing the dialog without its buttons must stop the preview too.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertFalse(previewPlaying());
    }

    @Test
    public void tryDialogSharesThroughTheHostAndReleasesItOnClose() {
        view.findViewById(R.id.try_one_try).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first share click runs while the callback has no share message, so the plug-in
        // shares its default text; the second click uses the bundle's text and url.
        dialog.findViewById(R.id.share).performClick();
        callback.shareMessage = new Bundle();
        callback.shareMessage.putString("key_share_text", "text");
        callback.shareMessage.putString("key_share_url", "url");
        dialog.findViewById(R.id.share).performClick();
        ((View) dialog.findViewById(R.id.share).getParent().getParent()).performClick();
        // The click on the share button's grandparent layout closes the dialog, and closing asks
        // the host to release its share screen, which is the last of the three recorded calls.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(DEFAULT_SHARE, "share text url", "release"), callback.calls);
        // The pressed-state drawable is picked after the first setBounds, and its bounds still
        // follow the later 200-pixel setBounds.
        Drawable background = dialog.findViewById(R.id.share).getBackground();
        background.setBounds(0, 0, 100, 40);
        background.setState(new int[] {android.R.attr.state_pressed});
        background.setBounds(0, 0, 200, 80);
        assertEquals("the shown key follows the button's size", 200, background.getCurrent().getBounds().width());
    }

    @Test
    public void customEffectTextOpensTheHelpPage() {
        // The help link goes to the host through call, which the recording callback logs as the
        // method plus the url.
        view.findViewById(R.id.custom_effect_text_view).performClick();
        assertEquals(Collections.singletonList("open_url_with_mmp https://ime-help.example/help/#diymusickey"),
                callback.calls);
    }

    @Test
    public void destroyClosesTheDialogsAndStopsThePreview() {
        view.findViewById(R.id.try_one_try).performClick();
        Dialog tryDialog = ShadowDialog.getLatestDialog();
        // Tapping a row leaves a preview playing, so destroy has a picker and a preview to end as
        // well as the try dialog.
        tap(openEffects(), 1);
        Dialog effects = ShadowDialog.getLatestDialog();
        detailView.onDestroy();
        idle();
        assertFalse(tryDialog.isShowing());
        assertFalse(effects.isShowing());
        assertFalse(previewPlaying());
    }
}
