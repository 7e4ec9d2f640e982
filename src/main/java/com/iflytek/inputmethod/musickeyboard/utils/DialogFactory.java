/*
 * Builds the sound-effect picker: each SoundItem name becomes one row of a single-choice list
 * inside a SafeDialog, with confirm and cancel buttons that run their listeners and then dismiss
 * the dialog.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.inputmethod.musickeyboard.R;
import com.iflytek.inputmethod.musickeyboard.model.SoundItem;

import java.util.List;

public class DialogFactory {

    public static Dialog createEffectDialog(Context context, List<SoundItem> soundItemList, int selectedItem, DialogInterface.OnClickListener musicChooseListener, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        SafeDialog.DialogBuilder builder = new SafeDialog.DialogBuilder(context);
        builder.setTitle(context.getString(R.string.musickeyboard_effect_title));
        // Stays null when the list is null, which leaves the adapter with zero rows and an empty
        // list.
        String[] choices = null;
        if (soundItemList != null) {
            choices = new String[soundItemList.size()];
            for (int index = 0; index < soundItemList.size(); index++) {
                choices[index] = soundItemList.get(index).getName();
            }
        }
        // Passing true scrolls the list to selectedItem; a row tap marks that row checked before
        // musicChooseListener gets its index.
        builder.setItems(choices, selectedItem, true, musicChooseListener);
        builder.setPositiveButton(context.getString(R.string.musickeyboard_button_text_confirm), positiveListener);
        builder.setNegativeButton(context.getString(R.string.musickeyboard_button_text_cancel), negativeListener);
        return builder.create();
    }
}
