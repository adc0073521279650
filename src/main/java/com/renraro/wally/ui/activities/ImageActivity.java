/*
 * Shows one photo passed in through the intent and lets the user download it, open the author's
 * profile or set it as wallpaper. The photo's image and the author's avatar load with Glide, and a
 * list shows its color, size and like count. A download goes through download(), a storage
 * permission check, an optional explanation dialog, and grantAndDownload, which hands the photo to
 * PhotosPresenter. The presenter reports back through the PhotoView callbacks, which drive the
 * progress bar and the download button. Two local stores are queried by photo id: one at start-up
 * to mark an earlier download, and one in wallpaper() to find the saved file.
 */
package com.renraro.wally.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renraro.fancydialog.FancyAlertDialog;
import com.renraro.wally.R;
import com.renraro.wally.application.utility.Utils;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhoto;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhotoEntityManager;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhotoQueryBuilder;
import com.renraro.wally.mvp.modle.unsplash.Photo;
import com.renraro.wally.mvp.modle.unsplash.PhotoEntityManager;
import com.renraro.wally.mvp.modle.unsplash.PhotoQueryBuilder;
import com.renraro.wally.mvp.presenter.unsplash.PhotosPresenter;
import com.renraro.wally.mvp.views.PhotoView;
import com.github.ixlefen.runtimepermissionshelper.rxver.RxPermissions;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.itemanimators.SlideInOutBottomAnimator;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;

/**
 * Implements PhotoView so PhotosPresenter can push download progress, errors and completion back
 * into these views.
 */
public class ImageActivity extends BaseActivity implements PhotoView {
    public static final String TAG = ImageActivity.class.getSimpleName();
    /**
     * Created and attached to this view in initPresenter; grantAndDownload hands it the photo to
     * download.
     */
    PhotosPresenter photosPresenter;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.title_by)
    TextView titleBy;
    @BindView(R.id.user_image)
    ImageView userImage;
    @BindView(R.id.details)
    RecyclerView details;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.text_progress)
    TextView textProgress;
    @BindView(R.id.image_download)
    ImageView imageDownload;
    @BindView(R.id.text_download)
    TextView textDownload;
    /**
     * Disabled while a download runs, after one completes, or when the photo is already stored;
     * only showError enables it again.
     */
    @BindView(R.id.download)
    View download;
    /**
     * Read once from the intent in initData and used by every handler below; initUserData and
     * initDetails dereference it unchecked, so they run only inside initData's non-null branch.
     */
    private Photo photo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // Binding must precede initData, which writes to the bound views; those fields are null
        // until this call.
        ButterKnife.bind(this);
        showBack(true);
        initPresenter();
        initData();
    }

    private void initPresenter() {
        photosPresenter = new PhotosPresenter(this);
        photosPresenter.attachView(this);
    }

    private void initData() {
        // The sender must store the Photo under the key Photo.class.getSimpleName(); any other
        // key, or no extra, leaves photo null and the screen unfilled.
        photo = (Photo) getIntent().getSerializableExtra(Photo.class.getSimpleName());
        if (photo != null) {
            // DiskCacheStrategy.SOURCE keeps the original downloaded data in Glide's disk cache
            // rather than the resized result.
            Glide.with(this).load(photo.getUrls().getRegular())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
            initUserData();
            initDetails();
            PhotoEntityManager photoEntityManager = new PhotoEntityManager();
            // A stored row with this photo id means an earlier download finished, so the button
            // starts disabled and marked done; when first() returns null, it stays active.
            PhotoQueryBuilder queryBuilder = photoEntityManager.select().id().equalsTo(photo.getId());
            if (queryBuilder.first() != null) {
                download.setEnabled(false);
                imageDownload.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_black_24dp));
                textDownload.setText("Downloaded");
            }
        }

    }

    private void initUserData() {
        Glide.with(this).load(photo.getUser().getProfileImage().getMedium())
                .bitmapTransform(new CropCircleTransformation(this))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(userImage);
        // Replaces the {name} placeholder in the layout's text with the author's name; the
        // movement method lets links in that text respond to taps.
        titleBy.setText(titleBy.getText().toString().replace("{name}", photo.getUser().getName()));
        titleBy.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void initDetails() {
        FastItemAdapter<PrimaryDrawerItem> fastItemAdapter = new FastItemAdapter<>();

        // Color.parseColor needs photo.getColor() in a form it accepts, such as #RRGGBB, and
        // throws IllegalArgumentException otherwise; the icon is a swatch of that color.
        fastItemAdapter.add(new PrimaryDrawerItem()
                .withName("Color : " + photo.getColor())
                .withIcon(new ColorDrawable(Color.parseColor(photo.getColor())))
        );
        // For a 4000 by 3000 photo this reads "W 4000 x H 3000".
        fastItemAdapter.add(new PrimaryDrawerItem()
                .withName("W " + photo.getWidth() + " x H " + photo.getHeight())
                .withIcon(ContextCompat.getDrawable(this, R.drawable.ic_picture))
        );
        // For 12 likes this reads "12 Like".
        fastItemAdapter.add(new PrimaryDrawerItem()
                .withName(photo.getLikes() + " Like")
                .withIcon(ContextCompat.getDrawable(this, R.drawable.ic_heart_outline))
        );


        // A vertical list whose items slide in and out from the bottom when added or removed.
        details.setLayoutManager(new LinearLayoutManager(this));
        details.setItemAnimator(new SlideInOutBottomAnimator(details));
        details.setAdapter(fastItemAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showProgress(boolean showProgress, boolean isLoadMore) {

    }

    @Override
    public void showProgress(int progress) {
        // Called with each percentage from the presenter; keeping the button disabled stops a
        // second download from starting, and 42 shows as "42%".
        download.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        textProgress.setVisibility(View.VISIBLE);
        textProgress.setText(String.valueOf(progress) + "%");
        progressBar.setProgress(progress, true);
    }

    @Override
    public void showError(String error) {
        // Hides the progress views and re-enables the button so the user can retry; the error text
        // itself is not shown.
        progressBar.setVisibility(View.GONE);
        textProgress.setVisibility(View.GONE);
        download.setEnabled(true);

    }

    @Override
    public void showContent(String content) {
        // The button stays disabled after success, and "Done" remains on screen until the delayed
        // Runnable hides it.
        download.setEnabled(false);
        progressBar.setVisibility(View.GONE);
        textProgress.setText("Done");
        // rotation(360) animates to an absolute angle, so from 0 it makes one full turn.
        imageDownload.animate().rotation(360).start();
        imageDownload.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_black_24dp));
        textDownload.setText("Downloaded");
        // new Handler() uses the looper of the calling thread; this must be the main thread,
        // because the Runnable touches a view after 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                textProgress.setVisibility(View.GONE);
            }
        }, 1500);
        // The presenter's content string is shown as a short toast.
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.download)
    public void download() {
        if (photo != null) {
            // With the permission already held, the request in grantAndDownload completes at once
            // with true; otherwise the dialog explains the request first, and its Continue button
            // makes it.
            if (RxPermissions.getInstance(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                grantAndDownload();
            } else {
                showAlert();
            }
        }
    }

    private void grantAndDownload() {
        // The request emits whether the permission was granted: true starts the download through
        // the presenter, and false shows the explanation dialog again.
        RxPermissions.getInstance(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            photosPresenter.download(photo);
                        } else {
                            showAlert();
                        }
                    }
                });
    }

    private void showAlert() {
        // Later only dismisses; Continue dismisses and then calls grantAndDownload to ask for the
        // permission. The color setters take resource ids.
        FancyAlertDialog.Builder alert = new FancyAlertDialog.Builder(ImageActivity.this)
                .setImageRecourse(R.drawable.ic_download)
                .setTitleColor(R.color.colorTextPrimary)
                .setBackgroundColor(R.color.md_white_1000)
                .setTextTitle("Download")
                .setBody("To download this image you have grant some permissions to let the app access your storage don't worry we just do download :D")
                .setBodyColor(R.color.colorTextSecondary)
                .setNegativeColor(R.color.colorTextPrimary)
                .setNegativeButtonText("Later")
                .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                    @Override
                    public void OnClick(View view, Dialog dialog) {
                        dialog.dismiss();

                    }
                })
                .setPositiveButtonText("Continue")
                .setPositiveColor(R.color.colorAccent)
                .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                    @Override
                    public void OnClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        grantAndDownload();
                    }
                }).build();
        alert.show();
    }

    /**
     * Opens the author's Unsplash profile in a Custom Tab tinted with the theme's colorPrimary.
     * Without the photo extra there is no author, and nothing opens.
     */
    @OnClick(R.id.external)
    public void external() {
        if (photo == null) {
            return;
        }
        Uri uri = Uri.parse("https://unsplash.com/@" + photo.getUser().getUsername());
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(Utils.getColorByAttr(this, R.attr.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, uri);
    }

    @OnClick(R.id.wallpaper)
    public void wallpaper() {
        // Without the photo extra there is nothing to look up or download, as in download().
        if (photo == null) {
            return;
        }
        DownloadedPhotoEntityManager downloaded = new DownloadedPhotoEntityManager();
        // Looks up a record of an earlier download by photo id. With none, the normal download
        // flow runs, and setting the wallpaper takes another tap after it finishes.
        DownloadedPhotoQueryBuilder builder = downloaded.select().photoId().equalsTo(photo.getId());
        DownloadedPhoto downloadedPhoto = builder.first();
        if (downloadedPhoto == null) {
            download();
        } else {
            // The stored filePath is parsed as a Uri and passed to Utils.setAsWallpaper.
            Utils.setAsWallpaper(this, Uri.parse(downloadedPhoto.filePath));
        }

    }

    @Override
    public void showImagePath() {

    }
}
