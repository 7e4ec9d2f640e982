package com.iflytek.inputmethod.musickeyboard.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.inputmethod.musickeyboard.R;

/**
 * Adapter for dialog lists. The constructor picks the mode: normal (no radio), single (radio on
 * checkedItem) or multiple (toggled flags in checkedItems). Rows are identified only by position,
 * since getItem and getItemId carry no data.
 */
public class ChoiceAdapter extends BaseAdapter {

    /** The Constant MODE_SINGLE. */
    private static final int MODE_SINGLE = 1;

    /** The Constant MODE_MULTIPLE. */
    private static final int MODE_MULTIPLE = 2;

    /** The Constant MODE_NORMAL. */
    private static final int MODE_NORMAL = 0;

    /** The context. */
    private Context context;

    /** The icon of the drawable. */
    private int[] icons;

    /** The list selecting items. */
    private CharSequence[] items;

    /** The checked item. */
    private int checkedItem;

    /** The selected mode of each item. */
    private boolean[] checkedItems;

    /** The selected mode. */
    private int mode;

    static class ViewHolder {
        /** The background of select. */
        RelativeLayout background;

        /** The icon of item. */
        ImageView icon;

        /** The select item. */
        TextView text;

        /** The radio select. */
        RadioButton radio;
    }

    /**
     * Instantiates a new choice adapter.
     * 
     * @param context the context
     * @param icons the icons
     * @param items the items
     */
    public ChoiceAdapter(Context context, int icons[], CharSequence items[]) {
        this.context = context;
        this.icons = icons;
        this.items = items;
        mode = MODE_NORMAL;
    }

    /**
     * Instantiates a new choice adapter.
     * 
     * @param context the context
     * @param icons the icons
     * @param items the items
     * @param checkedItem the checked item.
     */
    public ChoiceAdapter(Context context, int icons[], CharSequence items[], int checkedItem) {
        this.context = context;
        this.icons = icons;
        this.items = items;
        this.checkedItem = checkedItem;
        // checkedItem is not range-checked, so a value outside the items, such as -1, leaves every
        // radio unchecked.
        mode = MODE_SINGLE;
    }

    /**
     * Instantiates a new choice adapter.
     * 
     * @param context the context.
     * @param icons the icons.
     * @param items the items.
     * @param checkedItems the checkedItems.
     */
    public ChoiceAdapter(Context context, int icons[], CharSequence items[], boolean checkedItems[]) {
        this.context = context;
        this.icons = icons;
        this.items = items;
        // The array is kept as given and toggled in place by selectItem, so the caller's array
        // reflects the taps.
        this.checkedItems = checkedItems;
        mode = MODE_MULTIPLE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null items array gives an empty list.
        return items != null ? items.length : 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Single mode stores any value without a bounds check. Multiple mode toggles the flag and
     * ignores positions out of range. Normal mode does nothing.
     */
    public void selectItem(int which) {
        if (mode == MODE_SINGLE) {
            checkedItem = which;
        }
        else if (mode == MODE_MULTIPLE) {
            if (checkedItems != null && which < checkedItems.length && which >= 0)
                checkedItems[which] = checkedItems[which] ? false : true;
        }
    }

    /* get the mode of whether which item is selected */
    public boolean isItemChecked(int which) {
        // Returns false outside multiple mode, even for the checked row of a single choice list.
        if (mode == MODE_MULTIPLE && (checkedItems != null && which < checkedItems.length && which >= 0))
            return checkedItems[which];
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns null for a position outside the items or when the context or items are missing.
        if (context == null || items == null || !(position >= 0 && position < items.length)) {
            return null;
        }

        ViewHolder holder = null;

        // Recycled rows reuse the ViewHolder kept in their tag instead of looking the views up
        // again.
        if (convertView == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            convertView = factory.inflate(R.layout.musickeyboard_custom_dialog_list_item, null);

            holder = new ViewHolder();
            /* the select background */
            holder.background = (RelativeLayout) convertView.findViewById(R.id.custom_dialog_list_background);
            /* set the icon */
            holder.icon = (ImageView) convertView.findViewById(R.id.custom_dialog_list_icon);
            /* set the choice_text */
            holder.text = (TextView) convertView.findViewById(R.id.custom_dialog_list_text);

            holder.radio = (RadioButton) convertView.findViewById(R.id.custom_dialog_list_radio);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(items[position]);
        // An icon is set only when the icons array covers this position.
        if (icons != null && position >= 0 && position < icons.length) {
            holder.icon.setImageResource(icons[position]);
            holder.icon.setVisibility(View.VISIBLE);
        }

        // The radio is set on every bind because a recycled row keeps its previous checked state.
        if (mode == MODE_SINGLE) {
            holder.radio.setVisibility(View.VISIBLE);
            if (checkedItem == position) {
                holder.radio.setChecked(true);
            }
            else {
                holder.radio.setChecked(false);
            }
        }

        return convertView;
    }

}
