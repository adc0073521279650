/*
 * Connects ImageActivity's annotated fields and click handlers to views in the inflated layout,
 * and undoes that in unbind. The constructor finds each id in source and casts it to the field's
 * type; a missing view fails with a message built from the description string. The three clickable
 * views are also kept in fields so unbind can remove their listeners.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renraro.wally.R;

public class ImageActivity_ViewBinding<T extends ImageActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Holds the download view for unbind; the next two fields do the same for the external and
   * wallpaper views.
   */
  private View view2131820825;
  private View view2131820823;
  private View view2131820828;

  @UiThread
  public ImageActivity_ViewBinding(final T target, View source) {
    // The superclass binding runs before this class's fields are set.
    super(target, source);

    View view;
    // The quoted description names the field in the exception message when the id is missing or
    // the view has another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.titleBy = Utils.findRequiredViewAsType(source, R.id.title_by, "field 'titleBy'", TextView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ImageView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.textProgress = Utils.findRequiredViewAsType(source, R.id.text_progress, "field 'textProgress'", TextView.class);
    target.imageDownload = Utils.findRequiredViewAsType(source, R.id.image_download, "field 'imageDownload'", ImageView.class);
    target.textDownload = Utils.findRequiredViewAsType(source, R.id.text_download, "field 'textDownload'", TextView.class);
    // download is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'download'");
    target.download = view;
    view2131820825 = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable it posts to the main
    // thread has run, so a fast double tap calls download once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    // external and wallpaper have no fields; these views are looked up only to attach listeners.
    view = Utils.findRequiredView(source, R.id.external, "method 'external'");
    view2131820823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.external();
      }
    });
    view = Utils.findRequiredView(source, R.id.wallpaper, "method 'wallpaper'");
    view2131820828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wallpaper();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local first, so the fields below are cleared on the same activity after
    // super.unbind has run.
    T target = this.target;

    super.unbind();

    target.image = null;
    target.titleBy = null;
    target.userImage = null;
    target.details = null;
    target.progressBar = null;
    target.textProgress = null;
    target.imageDownload = null;
    target.textDownload = null;
    target.download = null;

    // Clearing the listeners drops the references they hold to the activity; unbind must run at
    // most once, since these fields are null afterwards.
    view2131820825.setOnClickListener(null);
    view2131820825 = null;
    view2131820823.setOnClickListener(null);
    view2131820823 = null;
    view2131820828.setOnClickListener(null);
    view2131820828 = null;
  }
}
