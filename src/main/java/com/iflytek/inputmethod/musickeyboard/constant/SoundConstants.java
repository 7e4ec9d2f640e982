/*
 * Holds shared storage paths and the string keys used for sound metadata.
 */
package com.iflytek.inputmethod.musickeyboard.constant;

import android.os.Environment;

import java.io.File;

public class SoundConstants {
	/**
	 * Both paths are read from external storage once, when the class loads. Only SOUND_DIR is
	 * final, so the key strings can be reassigned.
	 */
	public static String ROOT_PATH = Environment.getExternalStorageDirectory().toString() + File.separator;
	public static String KEY_SHARE_TEXT = "key_share_text";
	public static final String SOUND_DIR = Environment.getExternalStorageDirectory().getPath() + "/iFlyIME/sound/";
	public static String SOUND_INFO_KEY = "SOUND_INFO";
	public static String PLATFORM_KEY = "PLATFORM";
	public static String VERSION_KEY = "VERSION";
	public static String NAME_KEY = "NAME";
	public static String AUTHOR_KEY = "AUTHOR";
	public static String ID_KEY = "ID";
	public static String SOUND_INFO_SET_KEY = "SOUND_INFO_SET";
	public static String KEYCODE_KEY = "KEYCODE";
	public static String SEQUENCE_SOUND_SET_KEY = "SEQUENCE_SOUND_SET";
	public static String SOUND_SET_KEY = "SOUND_SET";
	public static String SOUND_KEY = "SOUND";
}
