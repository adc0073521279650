/* Stand-in for the FancyAlertDialog library (not served): a builder for an android.app.AlertDialog
 * with an image, a coloured title and body, and two buttons whose listeners receive the clicked
 * view and the dialog (a click does not close the dialog by itself). Colours are resource ids. */
package com.renraro.fancydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FancyAlertDialog {

    private FancyAlertDialog() {
    }

    /** Click on the positive button. */
    public interface OnPositiveClicked {
        void OnClick(View view, Dialog dialog);
    }

    /** Click on the negative button. */
    public interface OnNegativeClicked {
        void OnClick(View view, Dialog dialog);
    }

    public static class Builder {
        private final Context context;
        private int imageRes;
        private int titleColorRes;
        private int backgroundColorRes;
        private int bodyColorRes;
        private int negativeColorRes;
        private int positiveColorRes;
        private String title;
        private String body;
        private String positiveText;
        private String negativeText;
        private OnPositiveClicked onPositiveClicked;
        private OnNegativeClicked onNegativeClicked;
        private AlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImageRecourse(int drawableRes) {
            this.imageRes = drawableRes;
            return this;
        }

        public Builder setTitleColor(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder setTextTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setBodyColor(int colorRes) {
            this.bodyColorRes = colorRes;
            return this;
        }

        /** Text colour of the negative button. */
        public Builder setNegativeColor(int colorRes) {
            this.negativeColorRes = colorRes;
            return this;
        }

        /** Text colour of the positive button. */
        public Builder setPositiveColor(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setOnNegativeClicked(OnNegativeClicked listener) {
            this.onNegativeClicked = listener;
            return this;
        }

        public Builder setOnPositiveClicked(OnPositiveClicked listener) {
            this.onPositiveClicked = listener;
            return this;
        }

        /** Creates the dialog from what was set; show() displays it. */
        public Builder build() {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            content.setPadding(dp(24), dp(24), dp(24), dp(8));
            if (backgroundColorRes != 0) {
                content.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
            }
            if (imageRes != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(imageRes);
                content.addView(image, new LinearLayout.LayoutParams(dp(72), dp(72)));
            }
            TextView titleView = text(title, 20, titleColorRes);
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            content.addView(titleView);
            content.addView(text(body, 14, bodyColorRes));

            AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            dialog = builder.create();
            return this;
        }

        /** Shows the built dialog, building it first if build() was not called. */
        public Dialog show() {
            if (dialog == null) {
                build();
            }
            dialog.show();
            // The buttons exist once shown. Their own listeners replace the dialog's, so a click
            // only dismisses when the listener does.
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                if (positiveColorRes != 0) {
                    positive.setTextColor(ContextCompat.getColor(context, positiveColorRes));
                }
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onPositiveClicked != null) {
                            onPositiveClicked.OnClick(view, dialog);
                        }
                    }
                });
            }
            Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negative != null) {
                if (negativeColorRes != 0) {
                    negative.setTextColor(ContextCompat.getColor(context, negativeColorRes));
                }
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onNegativeClicked != null) {
                            onNegativeClicked.OnClick(view, dialog);
                        }
                    }
                });
            }
            return dialog;
        }

        private TextView text(String value, int sizeSp, int colorRes) {
            TextView textView = new TextView(context);
            textView.setText(value);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            textView.setPadding(0, dp(8), 0, 0);
            if (colorRes != 0) {
                textView.setTextColor(ContextCompat.getColor(context, colorRes));
            }
            return textView;
        }

        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
