/*
 * Base for stream parsers: the constructor calls the subclass's parse at once, before the
 * subclass's field initializers have run.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import java.io.InputStream;

public abstract class StreamLoader {
	
	protected boolean readFailed;
	
	protected boolean incomplete = false;
	protected String encoding = "utf-8";

	public StreamLoader(InputStream is) {
		parse(is);
	}
	
	protected abstract void parse(InputStream is);
	
}
