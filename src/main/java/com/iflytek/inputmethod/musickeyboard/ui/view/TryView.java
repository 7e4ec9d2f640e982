/*
 * Builds the content of a share dialog and handles its clicks. A tap on the share button builds a
 * share message and hands it to the plugin callback, and a tap anywhere else on the root view
 * dismisses the dialog. createView must run before any click can match, since it sets rootView and
 * shareButton. releaseCallback lets the owner free the callback's share activity.
 */
package com.iflytek.inputmethod.musickeyboard.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.iflytek.inputmethod.musickeyboard.R;
import com.iflytek.inputmethod.musickeyboard.ui.PressedStateDrawable;
import com.iflytek.inputmethod.plugin.interfaces.music.IMusicKeyboardCallback;

public class TryView implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private View rootView;
	private IMusicKeyboardCallback callback;
	private Button shareButton;
	
	public TryView(Context context, Dialog dialog, 
			IMusicKeyboardCallback callback) {
		this.context = context;
		this.dialog = dialog;
		this.callback = callback;
	}
	
	private void dismissDialog() {
		dialog.dismiss();
	}
	
	/**
	 * Each bundle value falls back on its own: an empty text or URL gets a built-in default, while
	 * the image URL may stay null. The text is passed twice to launchShareActivity.
	 */
	private void share() {
		if (callback!=null) {
			Bundle bundle = callback.getShareMessage();
			String shareText = null;
			String shareUrl = null;
			String shareImageUrl = null;
			if (bundle!=null) {
				shareText = bundle.getString("key_share_text");
				shareUrl = bundle.getString("key_share_url");
				shareImageUrl = bundle.getString("key_share_image_url");
			}
			if (TextUtils.isEmpty(shareText)) {
				shareText = "我的输入法会唱歌，使用@示例输入法#音乐键盘#，输入文字就能演奏美妙音乐，快来下载：https://download.example/?df=01010827/";
			}
			String shareTitle = "音乐键盘";
			if (TextUtils.isEmpty(shareUrl)) {
				shareUrl = "http://home.example";
			}
			callback.launchShareActivity(context, shareTitle, shareText, 
					shareText, shareUrl, shareImageUrl);
		}
	}
	
	public View createView() {
		rootView = LayoutInflater.from(context)
			.inflate(R.layout.musickeyboard_layout_try_view, null);
		rootView.setOnClickListener(this);
		
		shareButton = (Button) rootView.findViewById(R.id.share);
		// Transparent at rest and light gray when pressed, both outlined, so the button shows only
		// its border until touched.
		PressedStateDrawable psd = 
			new PressedStateDrawable(Color.TRANSPARENT, Color.LTGRAY);
		psd.setStrokeColor(0xFFC7C7C7);
		shareButton.setBackgroundDrawable(psd);
		shareButton.setOnClickListener(this);
		return rootView;
	}
	
	public void releaseCallback() {
	    if (callback!=null) {
	        callback.releaseShareActivity();
	    }
	}

	@Override
	public void onClick(View view) {
		if (view == shareButton) {
			this.share();
		}else if (view == rootView) {
			this.dismissDialog();
		}
	}
	
}
