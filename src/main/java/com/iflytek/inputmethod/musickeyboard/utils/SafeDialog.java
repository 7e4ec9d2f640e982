package com.iflytek.inputmethod.musickeyboard.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.common.util.data.CalculateUtils;
import com.iflytek.common.util.data.ConvertUtils;
import com.iflytek.common.util.system.PhoneInfoUtils;
import com.iflytek.inputmethod.musickeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A Dialog whose show and dismiss can swallow errors, and whose dismiss listener fans out to
 * several listeners. DialogBuilder.create builds instances and fills in the view fields below.
 */
public class SafeDialog extends Dialog {

    /** The title view. */
    private TextView titleView;

    /** The setting view. */
    private ImageView settingView;

    /** The message view. */
    private TextView messageView;

    /** The positive button. */
    private Button positiveButton;

    /** The negative button. */
    private Button negativeButton;

    /** The dialog initiates dismiss action listener. */
    private DialogInterface.OnDismissListener dismissListener;

    /** The dialog dismiss listeners. */
    private List<DialogInterface.OnDismissListener> dismissListeners;
    /** The dialogue content view. */
    private View contentView;

    /** The dialog has dismiss listener. */
    private boolean listenerRegistered;

    /** Whether trying to catch all exceptions in {@link #dismiss()} or {@link #show()}. */
    private boolean catchErrors = true;

    /**
     * Instantiates a new safe dialog.
     * 
     * @param context the context.
     * @param theme the theme.
     */
    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Adds the dismiss listener.
     * 
     * @param listener the listener.
     */
    public void addDismissListener(OnDismissListener listener) {
        // A null listener is ignored. Listeners run in the order they were first added, and one
        // already in the list (by equals) is not added twice.
        if (listener != null) {
            if (!listenerRegistered) {
                // This goes to super directly because the overridden setOnDismissListener routes
                // back into this method and would recurse. The single dispatcher installed here
                // replaces any listener the superclass held.
                super.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The list is read at dismiss time, so listeners added after registration
                        // are still called.
                        if (dismissListeners != null) {
                            for (OnDismissListener l : dismissListeners)
                                l.onDismiss(dialog);
                        }
                    }
                });
                listenerRegistered = true;
            }

            if (dismissListeners == null) {
                dismissListeners = new ArrayList<OnDismissListener>();
            }

            if (!dismissListeners.contains(listener)) {
                dismissListeners.add(listener);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public void dismiss() {
        // With catchErrors set, any Throwable from super.dismiss is dropped and the caller gets no
        // signal that dismissing failed.
        if (catchErrors) {
            try {
                super.dismiss();
            } catch (Throwable e) {
            }
        }
        else {
            super.dismiss();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#setOnDismissListener(android.content.DialogInterface.OnDismissListener)
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // A null listener clears nothing. Only the listener given through this method is replaced;
        // listeners added with addDismissListener stay.
        if (listener != null) {
            addDismissListener(listener);
            // Replace the listener set by the previous call.
            if (dismissListener != listener) {
                // addDismissListener above has already created the list, so it is non-null here.
                // If the previous listener was also added through addDismissListener, it is
                // removed as well.
                if (dismissListener != null) {
                    dismissListeners.remove(dismissListener);
                }
                dismissListener = listener;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
        // As in dismiss, with catchErrors set a failed show leaves the dialog hidden and nothing
        // is thrown.
        if (catchErrors) {
            try {
                super.show();
            } catch (Throwable e) {
            }
        }
        else {
            super.show();
        }
    }

    /**
     * The Class AlertParams.
     */
    private static class AlertParams {

        /** The choose mode. */
        int type;

        /**
         * Icons match entries by index. Rows past the end of a short or null array get no icon.
         */
        int icons[];

        /** The items array. */
        CharSequence entries[];

        /** The checked item in single mode. */
        int checkedItem;

        /** The selection exists or not. */
        boolean hasSelection;

        /** The selected mode. */
        boolean checkedItems[];

        /**
         * Receives the dialog and the clicked row position.
         */
        DialogInterface.OnClickListener clickListener;

        /**
         * Receives the dialog, the row position and the row's checked state after the tap toggled
         * it.
         */
        DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    }

    /**
     * Click listener of a dialog button; forwards the click to the dialog listener and optionally dismisses the dialog.
     */
    private static class ButtonClickListener implements View.OnClickListener {

        /** The dialog. */
        private Dialog dialog;

        /** The listener. */
        private DialogInterface.OnClickListener listener;

        /** The which. */
        private int which;

        /** Whether click on dialogue can disappear. */
        private boolean dismissOnClick;

        /**
         * Instantiates a new button click listener.
         * 
         * @param dialog the dialog.
         * @param listener the listener.
         * @param which the which.
         * @param dismissOnClick a flag whether click on dialogue can disappear.
         */
        ButtonClickListener(Dialog dialog, DialogInterface.OnClickListener listener, int which, boolean dismissOnClick) {
            this.dialog = dialog;
            this.listener = listener;
            this.which = which;
            this.dismissOnClick = dismissOnClick;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.view.View.OnClickListener#onClick(android.view .View)
         */
        @Override
        public void onClick(View v) {
            // The listener runs before dismiss, so it still sees the dialog showing. which is one
            // of the DialogInterface.BUTTON_* values.
            if (listener != null) {
                listener.onClick(dialog, which);
            }

            if (dialog != null) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * The Class DialogBuilder.
     */
    public static class DialogBuilder {

        /** The gravity of the text. */
        private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        /** The title resource id. */
        private int titleResId = -1;

        /** The message resource id. */
        private int messageResId = -1;

        /** The positive button resource id. */
        private int positiveResId = -1;

        /** The negative button resource id. */
        private int negativeResId = -1;

        /** The neutral button resource id. */
        private int neutralResId = -1;

        /** The theme. */
        private int theme = R.style.MusicKeyboard_CustomDialog;

        /**
         * Values of AlertParams.type. CONTENT_TYPE_ITEMS is 0, so an AlertParams whose type was
         * never set builds a plain item list.
         */
        private static final int CONTENT_TYPE_ITEMS = 0;
        private static final int CONTENT_TYPE_SINGLE_CHOICE = 1;
        private static final int CONTENT_TYPE_MULTI_CHOICE = 2;

        /**
         * Instantiates a new dialog builder.
         * 
         * @param context the context.
         */
        public DialogBuilder(Context context) {
            // A null context leaves maxListHeight at 0, which turns off the list height cap in
            // fitListHeight.
            this.context = context;

            if (this.context != null) {
                computeMaxListHeight();
            }
        }

        /**
         * Include the content layout.
         * 
         * @param id .
         */
        private void inflateContentLayout(int id) {
            // Does nothing until create has found the container, and replaces whatever the
            // container held.
            if (contentContainer != null) {
                contentContainer.removeAllViews();
                LayoutInflater.from(contentContainer.getContext()).inflate(id, contentContainer);
            }
        }

        /**
         * Attach content view. dialog of content can be the list or the custom view.
         * 
         * @param view the view.
         */
        private void attachContent(final View view) {
            // Needs the window, so this only works once create has assigned it.
            if (window != null && view != null) {
                // The layout params must be set before fitListHeight, which reads and changes
                // them.
                view.setLayoutParams(layoutParams != null ? layoutParams
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Lists get a height computed from their row count instead of MATCH_PARENT.
                if (view instanceof ListView) {
                    fitListHeight((ListView) view);
                }

                // Add the content view to the dialog.
                LinearLayout linear = (LinearLayout) window.findViewById(R.id.custom_dialog_content_view);
                // The content goes into the window's custom_dialog_content_view, not into
                // contentContainer.
                if (linear != null) {
                    // Hide the message view if a list / another content view is displayed.
                    if (messageView != null)
                        messageView.setVisibility(View.GONE);
                    linear.addView(view);
                }
                // Every AutoCompleteTextView child requests focus, not only the one just added, so
                // the last one ends up focused.
                for (int i = 0; i < (linear != null ? linear.getChildCount() : 0); i++) {
                    if (linear.getChildAt(i) instanceof AutoCompleteTextView) {
                        // Give focus to the input box.
                        AutoCompleteTextView edittext = (AutoCompleteTextView) linear.getChildAt(i);
                        edittext.setFocusable(true);
                        edittext.requestFocus();
                        edittext.setFocusableInTouchMode(true);
                    }
                }
            }
        }

        /**
         * Apply dialog background.
         * 
         * @param view the view.
         * @param drawable the drawable.
         * @param resId the res id.
         */
        private void applyBackground(View view, Drawable drawable, int resId) {
            if (view != null) {
                // -1 means no resource. When both a resource and a drawable are given, the
                // drawable wins because it is applied last.
                if (resId != -1) {
                    view.findViewById(R.id.custom_dialog_background).setBackgroundResource(resId);
                }
                if (drawable != null) {
                    view.findViewById(R.id.custom_dialog_background).setBackgroundDrawable(drawable);
                }
            }
        }

        /**
         * Apply button elevation.
         * 
         * @param button the button.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private void applyButtonElevation(Button button) {
            // Elevation 0 drops the raised look buttons get on API 21 and later. The runtime check
            // guards the TargetApi call on older versions.
            if (supportsElevation()) {
                button.setElevation(0);
            }
        }

        /**
         * Fit list height.
         * 
         * @param list the list.
         */
        private void fitListHeight(ListView list) {
            // Height is a flat 50 dip per row plus the dividers, capped at maxListHeight. Example:
            // if 50 dip is 150 px, 4 rows with 1 px dividers give 600 + 3 = 603 px.
            ListAdapter adapter = list.getAdapter();
            if (adapter != null) {
                int perItemHeight = ConvertUtils.convertDipOrPx(context, 50);
                int height = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    height += perItemHeight;
                }

                ViewGroup.LayoutParams params = list.getLayoutParams();
                params.height = height + list.getDividerHeight() * (adapter.getCount() - 1);
                // A cap of 0 means no cap.
                if (maxListHeight > 0 && params.height > maxListHeight) {
                    params.height = maxListHeight;
                }

                list.setLayoutParams(params);
            }
        }

        /**
         * The shorter overloads default visible and dismiss to true.
         */
        private boolean setupButton(Button button, CharSequence text, int textId, DialogInterface.OnClickListener listener, int whichButton) {
            return setupButton(button, text, textId, listener, whichButton, true);
        }

        private boolean setupButton(Button button, CharSequence text, int textId, DialogInterface.OnClickListener listener, int whichButton,
                boolean visible) {
            return setupButton(button, text, textId, listener, whichButton, visible, true);
        }

        /**
         * Setup a button.
         * 
         * @param button the button.
         * @param text the text.
         * @param textId the text id.
         * @param listener the listener.
         * @param whichButton the which button.
         * @param visible the visible.
         * @param dismiss the dismiss.
         * @return true, if successfully setup.
         */
        private boolean setupButton(Button button, CharSequence text, int textId, DialogInterface.OnClickListener listener, int whichButton,
                boolean visible, boolean dismiss) {
            // Here text wins over textId, the opposite of setTextOrId. The method returns false,
            // and the button is hidden, when neither a text nor an id is given.
            boolean setup = false;

            if (button != null) {
                // The click handler is attached even when the button ends up hidden.
                button.setOnClickListener(new ButtonClickListener(dialog, listener, whichButton, dismiss));

                applyButtonElevation(button);

                if (!TextUtils.isEmpty(text)) {
                    button.setText(text);
                    if (visible) {
                        button.setVisibility(View.VISIBLE);
                    }
                    else {
                        button.setVisibility(View.GONE);
                    }

                    setup = true;
                }
                else if (textId != -1) {
                    button.setText(textId);
                    if (visible) {
                        button.setVisibility(View.VISIBLE);
                    }
                    else {
                        button.setVisibility(View.GONE);
                    }

                    setup = true;
                }
                else {
                    button.setVisibility(View.GONE);
                }
            }

            return setup;
        }

        /**
         * Sets the text or id.
         * 
         * @param view the view.
         * @param text the text.
         * @param id the id.
         * @return true, if set up
         */
        private boolean setTextOrId(TextView view, CharSequence text, int id) {
            // The resource id wins over the text here. A false result lets the caller hide the
            // view.
            boolean working = false;
            if (view != null) {
                if (id != -1) {
                    view.setText(id);
                    working = true;
                }
                else if (!TextUtils.isEmpty(text)) {
                    view.setText(text);
                    working = true;
                }
            }
            return working;
        }

        /**
         * Cover all sdk versions that support elevation (API version >= 21).
         * 
         * @return true, if successful.
         */
        private static boolean supportsElevation() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }

        /** The negative button. */
        private Button negativeButton;

        /** The positive button. */
        private Button positiveButton;

        /** The neutral button. */
        private Button neutralButton;

        /** The bottom separator. */
        private View bottomSeparator;

        /** The button separator. */
        private View buttonSeparator;

        /** The button separator neutral. */
        private View neutralSeparator;

        /** The setting view. */
        protected ImageView settingView;

        /** The title view. */
        protected TextView titleView;

        /** The content container. */
        private ViewGroup contentContainer;

        /** The message view. */
        private TextView messageView;

        /** The context. */
        protected Context context;

        /** The title. */
        private CharSequence title;

        /** The message. */
        private CharSequence message;

        /** The negative text. */
        private String negativeText;

        /** The positive text. */
        private String positiveText;

        /** The neutral text. */
        private String neutralText;

        /** The dialog. */
        private SafeDialog dialog;

        /** The window. */
        private Window window;

        /** The negative listener. */
        private DialogInterface.OnClickListener negativeListener;

        /** The positive listener. */
        private DialogInterface.OnClickListener positiveListener;

        /** The neutral listener. */
        private DialogInterface.OnClickListener neutralListener;

        /** The cancel listener. */
        private DialogInterface.OnCancelListener cancelListener;

        /**
         * The setting icon is made visible only when this is true.
         */
        private boolean showSetting = false;

        /** The layout params. */
        private ViewGroup.LayoutParams layoutParams;

        /** The background resource id. */
        private int backgroundResId = -1;

        /** Whether dialog of display can be canceled. */
        private boolean cancelable = true;

        /** The window background. */
        private Drawable windowBackground;

        /** The setting Click Listener. */
        private View.OnClickListener settingClickListener;

        /**
         * A layout inflated into contentContainer, used only when no list content view was built.
         * -1 means none.
         */
        private int listResId = -1;

        /**
         * A false visible flag hides the button even when it has text. A false dismiss flag keeps
         * the dialog open after the click.
         */
        private boolean positiveVisible = true;

        private boolean negativeVisible = true;

        private boolean positiveDismiss = true;

        private boolean negativeDismiss = true;

        /** Determines whether message will be displayed. */
        private boolean messageVisible = true;

        /** The max height of the list. */
        private int maxListHeight;

        /**
         * Built from params in setupContentView and then handed to the dialog.
         */
        private View contentView;

        private AlertParams params;

        /**
         * When set, this replaces the content container's children and turns off the message view.
         */
        private View customView;

        /**
         * Creates a plain item list.
         * 
         * @param params the params.
         * @return the view.
         */
        public View createItemList(final AlertParams params) {
            // The 1 px divider is what fitListHeight counts per gap. The adapter is in normal
            // mode, so selectItem has no effect and taps only reach the listener.
            ListView listView = new ListView(context);
            listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.musickeyboard_custom_dialog_separator_color)));
            listView.setDividerHeight(1);

            final ChoiceAdapter adapter = new ChoiceAdapter(context, params.icons, params.entries);
            listView.setAdapter(adapter);

            // Without a click listener, tapping a row does nothing.
            if (params.clickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        adapter.selectItem(which);
                        adapter.notifyDataSetChanged();
                        params.clickListener.onClick(dialog, which);
                    }
                });
            }

            return listView;
        }

        @SuppressWarnings("deprecation")
        public View createSingleChoiceList(final AlertParams params) {
            ListView listView = new ListView(context);
            listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.musickeyboard_custom_dialog_separator_color)));
            listView.setDividerHeight(1);
            final ChoiceAdapter adapter = new ChoiceAdapter(context, params.icons, params.entries, params.checkedItem);

            listView.setAdapter(adapter);

            // hasSelection only scrolls to checkedItem. The radio check comes from the adapter
            // either way.
            if (params.hasSelection) {
                listView.setSelection(params.checkedItem);
            }

            if (params.clickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        // The adapter records the new checked row and redraws before the listener
                        // runs.
                        adapter.selectItem(which);
                        adapter.notifyDataSetChanged();
                        params.clickListener.onClick(dialog, which);
                    }
                });
            }

            return listView;
        }

        public View createMultiChoiceList(final AlertParams params) {
            ListView listView = new ListView(context);
            listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.musickeyboard_custom_dialog_separator_color)));
            listView.setDividerHeight(1);
            final ChoiceAdapter adapter = new ChoiceAdapter(context, params.icons, params.entries, params.checkedItems);

            listView.setAdapter(adapter);

            if (params.clickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        // The toggle happens first, so the listener receives the row's state after
                        // the tap.
                        adapter.selectItem(which);
                        adapter.notifyDataSetChanged();
                        params.multiChoiceListener.onClick(dialog, which, adapter.isItemChecked(which));
                    }
                });
            }

            return listView;
        }

        /**
         * Content from params takes precedence, and listResId is used only when no content view
         * was built. A type outside the three constants builds nothing.
         */
        private void setupContentView() {
            if (params != null) {
                if (params.type == CONTENT_TYPE_ITEMS) {
                    // Plain item list.
                    contentView = createItemList(params);
                }
                else if (params.type == CONTENT_TYPE_SINGLE_CHOICE) {
                    // single choice List.
                    contentView = createSingleChoiceList(params);
                }
                else if (params.type == CONTENT_TYPE_MULTI_CHOICE) {
                    // multiple choice List.
                    contentView = createMultiChoiceList(params);
                }
            }
            if (contentView != null) {
                attachContent(contentView);
                dialog.contentView = contentView;
            }
            else {
                // Inflate the content layout.
                if (listResId != -1) {
                    inflateContentLayout(listResId);
                }
            }
        }

        private void computeMaxListHeight() {
            // Lists may use the screen height less 225 dip. Example: on a 1920 px screen where 225
            // dip is 675 px, lists are capped at 1245 px.
            maxListHeight = PhoneInfoUtils.getScreenHeight(context) - CalculateUtils.convertDipOrPx(context, 225);
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Defaults to a visible button that dismisses the dialog on click.
         */
        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener, true, true);
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener, boolean visible, boolean dismiss) {
            positiveText = text;
            positiveListener = listener;
            positiveVisible = visible;
            positiveDismiss = dismiss;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener, true, true);
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener, boolean visible, boolean dismiss) {
            negativeText = text;
            negativeListener = listener;
            negativeVisible = visible;
            negativeDismiss = dismiss;
            return this;
        }

        /**
         * Any existing params object is reused, so a later call overwrites the earlier list
         * settings. checkedItem marks the radio, and isNeeded also scrolls to it.
         */
        public DialogBuilder setSingleChoiceItems(int[] icons, CharSequence[] items, int checkedItem, boolean isNeeded,
                DialogInterface.OnClickListener listener) {
            if (params == null)
                params = new AlertParams();
            params.icons = icons;
            params.type = CONTENT_TYPE_SINGLE_CHOICE;
            params.entries = items;
            params.checkedItem = checkedItem;
            params.hasSelection = isNeeded;
            params.clickListener = listener;
            return this;
        }

        /**
         * This goes through setSingleChoiceItems, so it yields a single choice list with radios,
         * not the plain item list.
         */
        public DialogBuilder setItems(CharSequence[] items, int checkedItem, boolean isNeeded, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(null, items, checkedItem, isNeeded, listener);
        }

        /**
         * Creates the dialog.
         * 
         * @return the safe dialog.
         */
        public SafeDialog create() {
            // Subclasses can supply a different SafeDialog through createDialog.
            dialog = createDialog(context, theme);
            window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing these two flags lets the dialog window take focus and bring up the soft
            // keyboard for input views in the content.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Set the dialog.
            View mainView = LayoutInflater.from(context).inflate(R.layout.musickeyboard_custom_dialog, null);
            mainView.setFocusable(true);
            mainView.setFocusableInTouchMode(true);
            // Set background for the dialog box.
            window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.musickeyboard_custom_dialog_window));
            dialog.addContentView(mainView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Find the corresponding ID.
            titleView = (TextView) mainView.findViewById(R.id.custom_dialog_title);
            settingView = (ImageView) mainView.findViewById(R.id.custom_dialog_setting);
            messageView = (TextView) mainView.findViewById(R.id.custom_dialog_message);
            buttonLayout = (LinearLayout) mainView.findViewById(R.id.custom_dialog_buttonLayout);
            // The three buttons are looked up inside buttonLayout.
            positiveButton = (Button) buttonLayout.findViewById(R.id.custom_dialog_ok);
            negativeButton = (Button) buttonLayout.findViewById(R.id.custom_dialog_cancel);
            neutralButton = (Button) buttonLayout.findViewById(R.id.custom_dialog_neutral);
            contentContainer = (ViewGroup) mainView.findViewById(R.id.custom_dialog_content);

            bottomSeparator = mainView.findViewById(R.id.custom_dialog_bottom_separator);
            buttonSeparator = mainView.findViewById(R.id.custom_dialog_button_separator);
            neutralSeparator = mainView.findViewById(R.id.custom_dialog_button_separator_neutral);

            // A custom view replaces the container's children. Setting messageView to null skips
            // message rendering below and leaves the dialog's messageView null.
            if (customView != null && contentContainer != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(customView);
                messageView = null;
            }
            // Set the content.
            dialog.titleView = titleView;
            dialog.settingView = settingView;
            dialog.messageView = messageView;
            dialog.positiveButton = positiveButton;
            dialog.negativeButton = negativeButton;

            // Render the title bar.
            if (!setTextOrId(titleView, title, titleResId)) {
                // A title with neither text nor id is hidden.
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
            }

            // Render the setting.
            if (settingView != null && showSetting) {
                settingView.setVisibility(View.VISIBLE);

                // Without a listener, the icon is shown but clicking it does nothing.
                if (settingClickListener != null) {
                    settingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingClickListener.onClick(v);
                        }
                    });
                }
            }

            // Render the content.
            if (messageView != null) {
                // The text is set first so the width measurement below sees it.
                setTextOrId(messageView, message, messageResId);

                TextPaint paint = messageView.getPaint();
                if (paint != null) {

                    final CharSequence text = messageView.getText();
                    // The gravity is applied only when the text, measured as one line, is wider
                    // than the screen less 50 dip on each side; shorter messages keep the layout's
                    // gravity. Example: on a 1080 px screen where 50 dip is 150 px, the threshold
                    // is 780 px.
                    if (text != null && paint.measureText(text, 0, text.length()) > PhoneInfoUtils.getScreenWidth(context)
                            - ConvertUtils.convertDipOrPx(context, 50) * 2) {
                        messageView.setGravity(gravity);
                    }
                }
                else
                    messageView.setGravity(gravity);

                // A false messageVisible hides the message even when it has text.
                if (messageVisible) {
                    messageView.setVisibility(View.VISIBLE);
                }
                else {
                    messageView.setVisibility(View.GONE);
                }
            }

            // Buttons.
            boolean positive = setupButton(positiveButton, positiveText, positiveResId, positiveListener, DialogInterface.BUTTON_POSITIVE, positiveVisible,
                    positiveDismiss);
            boolean negative = setupButton(negativeButton, negativeText, negativeResId, negativeListener, DialogInterface.BUTTON_NEGATIVE, negativeVisible,
                    negativeDismiss);
            boolean neutral = setupButton(neutralButton, neutralText, neutralResId, neutralListener, DialogInterface.BUTTON_NEUTRAL);

            // The separator after the positive button shows only when positive and at least one of
            // negative or neutral were set up.
            if ((!positive || (!negative && !neutral)) && buttonSeparator != null) {
                buttonSeparator.setVisibility(View.GONE);
            }

            // The neutral separator shows only when both the neutral and negative buttons are set
            // up.
            if (neutral && negative && neutralSeparator != null) {
                neutralSeparator.setVisibility(View.VISIBLE);
            }

            // With no buttons at all, the whole button bar and the bottom separator are hidden.
            if (!positive && !negative && !neutral) {
                if (bottomSeparator != null) {
                    bottomSeparator.setVisibility(View.GONE);
                }
                if (buttonLayout != null)
                    buttonLayout.setVisibility(View.GONE);
            }

            applyBackground(mainView, windowBackground, backgroundResId);

            // Content is attached after the message is rendered, so attachContent hiding the
            // message view overrides the visibility set above.
            setupContentView();

            // One flag controls both outside touches and the back key.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            // setContentView replaces the content added earlier by addContentView, and mainView
            // becomes the only content.
            dialog.setContentView(mainView);

            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                // The width is the screen width less 32 dip on each side. Example: on a 1080 px
                // screen where 32 dip is 96 px, the width is 888 px.
                wl.width = PhoneInfoUtils.getScreenWidth(context) - ConvertUtils.convertDipOrPx(context, 32) * 2;
                window.setAttributes(wl);
            }

            return dialog;
        }

        /**
         * Create a dialog for lightweight encapsulation.
         * 
         * @param context the context.
         * @param theme the theme
         * @return the safe dialog
         */
        protected SafeDialog createDialog(Context context, int theme) {
            // Override hook so that subclasses can return their own SafeDialog.
            return new SafeDialog(context, theme);
        }

        private LinearLayout buttonLayout;

    }

}
