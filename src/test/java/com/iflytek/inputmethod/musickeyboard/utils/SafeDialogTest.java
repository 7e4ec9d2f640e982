/*
 * Builds dialogs through SafeDialog.DialogBuilder on Robolectric's application context and checks,
 * by view id, which parts the created dialog shows or hides and how ChoiceAdapter marks its rows.
 * The visibility helper reads a view straight from the created dialog. radioChecked inflates a new
 * row on every call, so it reads the adapter's selection at that moment rather than a kept view.
 * The tests share no state besides the context, and each builds its own dialogs or adapter.
 */
package com.iflytek.inputmethod.musickeyboard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.iflytek.inputmethod.musickeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeDialogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * If an id is missing from the dialog's layout, findViewById returns null and this line throws
     * NullPointerException rather than failing an assertion.
     */
    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    private static boolean radioChecked(ChoiceAdapter adapter, int position) {
        // Passing no convertView forces a fresh row, whose radio shows the adapter's current
        // selection.
        View row = adapter.getView(position, null, null);
        return ((RadioButton) row.findViewById(R.id.custom_dialog_list_radio)).isChecked();
    }

    @Test
    public void buttonsWithoutTextAreHiddenWithTheirSeparators() {
        // With only positive text set, cancel, neutral and the separator between buttons are all
        // expected to be gone.
        Dialog positiveOnly = new SafeDialog.DialogBuilder(context).setPositiveButton("ok", null).create();
        assertEquals(View.VISIBLE, visibility(positiveOnly, R.id.custom_dialog_ok));
        assertEquals(View.GONE, visibility(positiveOnly, R.id.custom_dialog_cancel));
        assertEquals(View.GONE, visibility(positiveOnly, R.id.custom_dialog_neutral));
        assertEquals(View.GONE, visibility(positiveOnly, R.id.custom_dialog_button_separator));
        // With positive and negative both set, the separator between them shows while the neutral
        // separator stays gone.
        Dialog both = new SafeDialog.DialogBuilder(context).setPositiveButton("ok", null)
                .setNegativeButton("cancel", null).create();
        assertEquals(View.VISIBLE, visibility(both, R.id.custom_dialog_button_separator));
        assertEquals(View.GONE, visibility(both, R.id.custom_dialog_button_separator_neutral));
        // With nothing set, the whole button bar, the separator above it and the title are all
        // expected to be gone.
        Dialog none = new SafeDialog.DialogBuilder(context).create();
        assertEquals(View.GONE, visibility(none, R.id.custom_dialog_buttonLayout));
        assertEquals(View.GONE, visibility(none, R.id.custom_dialog_bottom_separator));
        assertEquals(View.GONE, visibility(none, R.id.custom_dialog_title));
    }

    @Test
    public void listReplacesTheMessageAndReportsTaps() {
        final List<Integer> taps = new ArrayList<Integer>();
        Dialog dialog = new SafeDialog.DialogBuilder(context).setTitle("title")
                .setItems(new String[] {"a", "b"}, 1, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        taps.add(which);
                    }
                }).create();
        assertEquals(View.GONE, visibility(dialog, R.id.custom_dialog_message));
        // The list is expected as child 0 of the content view, since the message view is hidden.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(R.id.custom_dialog_content_view)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // A tap on row 0 with no view must reach the listener as which 0 and check row 0's radio.
        list.performItemClick(null, 0, 0);
        assertEquals(0, (int) taps.get(0));
        assertTrue(radioChecked((ChoiceAdapter) list.getAdapter(), 0));
        // A dialog built without items keeps its message view visible.
        assertEquals(View.VISIBLE, visibility(new SafeDialog.DialogBuilder(context).create(), R.id.custom_dialog_message));
    }

    @Test
    public void singleChoiceAdapterChecksOneRow() {
        // Row 1 starts checked; the second argument is null here.
        ChoiceAdapter adapter = new ChoiceAdapter(context, null, new String[] {"a", "b"}, 1);
        assertTrue(radioChecked(adapter, 1));
        assertFalse(radioChecked(adapter, 0));
        adapter.selectItem(0);
        assertTrue(radioChecked(adapter, 0));
        assertFalse(radioChecked(adapter, 1));
        // isItemChecked(0) is expected to be false even after selectItem(0) checked row 0's radio,
        // so the two are not the same state.
        assertFalse(adapter.isItemChecked(0));
        // Position 2 is past the two items and must give a null row, not an exception.
        assertNull(adapter.getView(2, null, null));
    }
}
