/* Stand-in for the ProgressActivity library (not served): the state switching shared by
 * ProgressLinearLayout and ProgressFrameLayout. The layout's own children are the content; a
 * loading or empty state hides them and shows a view generated here. */
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

final class StateViews {

    private final ViewGroup layout;
    /** Visibility each content child had before a state hid it; empty while content shows. */
    private final Map<View, Integer> contentVisibility = new LinkedHashMap<>();
    private boolean contentShown = true;

    private LinearLayout loadingView;
    private LinearLayout emptyView;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptyDescription;

    StateViews(ViewGroup layout) {
        this.layout = layout;
    }

    /** Removes the state view and gives every content child back its former visibility. */
    void showContent() {
        hide(loadingView);
        hide(emptyView);
        for (Map.Entry<View, Integer> entry : contentVisibility.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        contentVisibility.clear();
        contentShown = true;
    }

    /** Hides the content and shows a centred ProgressBar. */
    void showLoading() {
        hideContent();
        hide(emptyView);
        if (loadingView == null) {
            loadingView = newStateContainer();
            ProgressBar progressBar = new ProgressBar(layout.getContext());
            progressBar.setIndeterminate(true);
            loadingView.addView(progressBar, new LinearLayout.LayoutParams(dp(48), dp(48)));
            layout.addView(loadingView, matchParent());
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /** Hides the content and shows the image, title and description of an empty state. */
    void showEmpty(Drawable image, String title, String description) {
        hideContent();
        hide(loadingView);
        if (emptyView == null) {
            Context context = layout.getContext();
            emptyView = newStateContainer();
            emptyImage = new ImageView(context);
            emptyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            emptyView.addView(emptyImage, new LinearLayout.LayoutParams(dp(108), dp(108)));
            emptyTitle = newText(context, 18);
            emptyTitle.setTypeface(emptyTitle.getTypeface(), Typeface.BOLD);
            emptyView.addView(emptyTitle, wrapContent());
            emptyDescription = newText(context, 14);
            emptyView.addView(emptyDescription, wrapContent());
            layout.addView(emptyView, matchParent());
        }
        emptyImage.setImageDrawable(image);
        emptyImage.setVisibility(image != null ? View.VISIBLE : View.GONE);
        emptyTitle.setText(title);
        emptyDescription.setText(description);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        if (!contentShown) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child != loadingView && child != emptyView) {
                contentVisibility.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        contentShown = false;
    }

    private static void hide(View stateView) {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
    }

    private LinearLayout newStateContainer() {
        LinearLayout container = new LinearLayout(layout.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(dp(16), dp(16), dp(16), dp(16));
        return container;
    }

    private TextView newText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setPadding(0, dp(8), 0, 0);
        return textView;
    }

    private static ViewGroup.LayoutParams matchParent() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static LinearLayout.LayoutParams wrapContent() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return Math.round(value * layout.getResources().getDisplayMetrics().density);
    }
}
