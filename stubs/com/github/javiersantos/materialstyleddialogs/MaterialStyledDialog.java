/* Stand-in for the MaterialStyledDialogs library (not served): collects the calls the app makes
 * and shows the dialog through the served material-dialogs (com.afollestad.materialdialogs). */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Window;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {

    private final Context context;
    private Drawable icon;
    private Style style;
    private CharSequence title;
    private CharSequence description;
    private CharSequence positiveText;
    private MaterialDialog.SingleButtonCallback positiveCallback;
    private boolean dialogAnimation;

    public MaterialStyledDialog(Context context) {
        this.context = context;
    }

    public MaterialStyledDialog setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public MaterialStyledDialog setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MaterialStyledDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MaterialStyledDialog setDescription(CharSequence description) {
        this.description = description;
        return this;
    }

    public MaterialStyledDialog setPositive(CharSequence text, MaterialDialog.SingleButtonCallback callback) {
        this.positiveText = text;
        this.positiveCallback = callback;
        return this;
    }

    /** true opens and closes the window with the platform's dialog animation, false with none. */
    public MaterialStyledDialog withDialogAnimation(boolean withAnimation) {
        this.dialogAnimation = withAnimation;
        return this;
    }

    /**
     * Builds the material dialog and shows it. With Style.HEADER_WITH_TITLE the icon sits in the
     * header beside the title; with no style there is no header icon.
     */
    public MaterialDialog show() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (title != null) {
            builder.title(title);
        }
        if (style == Style.HEADER_WITH_TITLE && icon != null) {
            builder.icon(icon);
        }
        if (description != null) {
            builder.content(description);
        }
        if (positiveText != null) {
            builder.positiveText(positiveText);
            if (positiveCallback != null) {
                builder.onPositive(positiveCallback);
            }
        }
        // No coloured header area is drawn: the icon and title go into a plain material dialog.
        MaterialDialog dialog = builder.build();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(dialogAnimation ? android.R.style.Animation_Dialog : 0);
        }
        dialog.show();
        return dialog;
    }
}
