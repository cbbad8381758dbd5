/*
 * Empty view that claims to be a text editor, so the input method will open the soft keyboard for
 * it while the game stays drawn beneath. dzzActivity places and shows it; the back key handling
 * and the input connection decide how the keyboard behaves.
 */
package com.jaldetix.dzz;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Invisible text target placed over the game by showTextInput, so the soft keyboard opens for it.
 */
public class DummyEdit extends View {

	public DummyEdit(Context context) {
		super(context);
		// Focus in touch mode is needed for the view to take focus and so receive the keyboard.
		setFocusableInTouchMode(true);
		setFocusable(true);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	// The back key closes the keyboard before the activity sees it: the edit goes with it
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			dzzActivity.onNativeKeyboardFocusLost();
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// No extract UI: in landscape the keyboard does not cover the screen with its own
		// full-screen edit box.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		// A non-full editor: committed text is sent to the view as key events instead of being
		// kept in an editable buffer.
		return new BaseInputConnection(this, false);
	}
}
