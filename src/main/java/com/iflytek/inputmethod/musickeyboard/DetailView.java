/*
 * Plugin view for the music keyboard's detail screen. It inflates a layout with three clickable
 * areas and hands effect work to an EffectPresenter built over the plugin's manager, acting as
 * that presenter's EffectView. The presenter calls back into showEffects, showEmpty, clearEffects
 * and stopPlayback to open or close dialogs. Each dialog field is reused while its dialog is
 * showing and replaced otherwise. onCreate must run before onCreateView, since the view reads the
 * presenter's current effect name.
 */
package com.iflytek.inputmethod.musickeyboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.coreplugin.AbsPluginView;
import com.iflytek.inputmethod.musickeyboard.ui.presenter.EffectPresenter;
import com.iflytek.inputmethod.musickeyboard.ui.view.EffectView;
import com.iflytek.inputmethod.musickeyboard.ui.view.TryView;
import com.iflytek.inputmethod.musickeyboard.manager.MusicKeyboardManager;
import com.iflytek.inputmethod.musickeyboard.model.SoundItem;
import com.iflytek.inputmethod.musickeyboard.utils.DialogFactory;
import com.iflytek.inputmethod.plugin.interfaces.music.IMusicKeyboardCallback;
import com.iflytek.inputmethod.plugin.interfaces.music.IMusicKeyboardManager;

import java.util.List;

public class DetailView extends AbsPluginView<IMusicKeyboardManager> implements EffectView, View.OnClickListener {
	private EffectPresenter presenter;
	private MusicKeyboardManager plugin;
	private Dialog soundListDialog;
	private Dialog tryDialog;
	private Dialog progressDialog;
	private TextView currentEffectName;
	private TextView customEffectTextView;
	private IMusicKeyboardCallback keyboardCallback;

	private View effectChooseLayout;
	private View tryOneTryView;

	@Override
	public void onCreate() {
		super.onCreate();
		// The cast assumes the hosting plugin is a MusicKeyboardManager; any other type throws
		// ClassCastException here.
		plugin = (MusicKeyboardManager) getPlugin();
		presenter = new EffectPresenter(plugin);
		presenter.setView(this);
		// The callback is cached once here and used later by the custom-effect click.
		keyboardCallback = plugin.getCallback();
	}

	public View onCreateView() {
		View view = inflate(R.layout.musickeyboard_detail_view);
		effectChooseLayout = view.findViewById(R.id.effect_choose_layout);
		effectChooseLayout.setOnClickListener(this);
		currentEffectName = (TextView)view.findViewById(R.id.current_effect_name);
		currentEffectName.setText(presenter.getCurrentEffectName());
		customEffectTextView = (TextView)view.findViewById(R.id.custom_effect_text_view);
		customEffectTextView.setText("");
		customEffectTextView.setOnClickListener(this);
		tryOneTryView = view.findViewById(R.id.try_one_try);
		tryOneTryView.setOnClickListener(this);
		return view;
	}

	private void showTryDialog() {
		// A new dialog is built when none exists or the previous one is no longer showing, so
		// repeated clicks while it is open do nothing.
		if (null == tryDialog || !tryDialog.isShowing()) {
			Context pluginContext = getContext();
			tryDialog = new Dialog(pluginContext, android.R.style.Theme_Translucent_NoTitleBar);
			Window window = tryDialog.getWindow();
			if (null != window) {
				// Asks for the soft keyboard to be shown when the dialog window gains focus.
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
			final TryView tryView = new TryView(pluginContext, tryDialog, plugin.getCallback());
			View view = tryView.createView();
			tryDialog.setContentView(view);
			// Any dismissal, whether from hide() or from the user, lets the try view release the
			// callback it was given.
			tryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					tryView.releaseCallback();
				}
			});
			tryDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.release();
	}

	@Override
	public void hide() {
		if (null != tryDialog) {
			tryDialog.dismiss();
			// Clearing the reference lets the next showTryDialog build a fresh dialog.
			tryDialog = null;
		}
	}

	@Override
	public void showEffects(List<SoundItem> effects, int currentEffect) {
		// The same reuse rule as the try dialog applies, so a second load while the list is open
		// opens nothing new.
		if (null == soundListDialog || !soundListDialog.isShowing()) {
			// The three listeners select an item by its index, play the selection and refresh the
			// shown name, and stop playback. Which button each one maps to is decided by
			// DialogFactory.
			soundListDialog = DialogFactory.createEffectDialog(getContext(), effects, currentEffect, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					presenter.selectEffect(which);
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					presenter.playEffect();
					currentEffectName.setText(presenter.getCurrentEffectName());
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					presenter.stopEffect();
				}
			});
			// Every dismissal stops preview audio, so sound does not outlive the list.
			soundListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					presenter.stopEffect();
				}
			});
			soundListDialog.show();
		}
	}

	@Override
	public void showEmpty() {
		if (null == progressDialog || !progressDialog.isShowing()) {
			Context pluginContext = getContext();
			// The title and message come from the plugin context's resources; clearEffects
			// dismisses this dialog.
			progressDialog = ProgressDialog.show(pluginContext, pluginContext.getString(R.string.musickeyboard_progress_title), pluginContext.getString(R.string.musickeyboard_progress_message));
		}
	}

	@Override
	public void clearEffects() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void stopPlayback() {
		if (null != soundListDialog) {
			soundListDialog.dismiss();
			soundListDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by identity against the views saved in onCreateView.
		if (v == effectChooseLayout) {
			presenter.loadEffects();
		} else if (v == tryOneTryView) {
			showTryDialog();
		} else if (v == customEffectTextView) {
			// The custom-effect text passes a help page address to the host through the cached
			// callback, under a fixed command name.
			Bundle callbackParam = new Bundle();
			callbackParam.putString("more_music_mmp_url", "https://ime-help.example/help/#diymusickey");
			keyboardCallback.call("open_url_with_mmp", callbackParam);
		}
	}
}
