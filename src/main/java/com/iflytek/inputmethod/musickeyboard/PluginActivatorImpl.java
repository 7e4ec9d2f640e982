/*
 * Creates the music keyboard manager when the plugin is enabled and releases it on disable.
 */
package com.iflytek.inputmethod.musickeyboard;

import android.content.Context;

import com.iflytek.coreplugin.IPlugin;
import com.iflytek.coreplugin.PluginActivator;
import com.iflytek.inputmethod.musickeyboard.manager.MusicKeyboardManager;

public class PluginActivatorImpl implements PluginActivator {
	private MusicKeyboardManager plugin;

	@Override
	public void disable(Context context) {
		// This depends on enable having run first. The field is cleared so that a later enable
		// starts fresh.
		plugin.release();
		plugin = null;
	}

	@Override
	public IPlugin enable(Context context) {
		plugin = new MusicKeyboardManager(context);
		return plugin;
	}

}
