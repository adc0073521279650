/*
 * Downloads one image URL into a wally folder under external storage while a horizontal progress
 * dialog shows the percentage, then records the file in Realm and offers to make it the wallpaper.
 * The work follows AsyncTask order. onPreExecute shows the dialog, and doInBackground streams the
 * bytes on a worker thread, publishing percent strings to onProgressUpdate. The path it returns,
 * or null on failure, reaches onPostExecute on the UI thread. The imageUrl field carries the
 * source URL from the background step to the Realm record, and after a success the download button
 * is swapped for the set-wallpaper button.
 */
package com.renraro.wally.application.communication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renraro.wally.R;
import com.renraro.wally.application.utility.Utils;
import com.renraro.wally.mvp.controller.RealmController;
import com.renraro.wally.mvp.modle.entitiys.Image;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

/**
 * The input is the URL string, progress is a whole percent sent as a string, and the result is the
 * saved file path.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {

    public static final String TAG = DownloadFileFromURL.class.getSimpleName();
    private Activity activity;
    ProgressDialog progressDialog;
    FloatingActionButton fabDownload, fabSetImage;
    
    /**
     * Written in doInBackground and read in onPostExecute, so the stored record keeps the address
     * the bytes came from.
     */
    private String imageUrl;

    /**
     * Builds the dialog without showing it; because it is not cancelable, it stays until
     * onPostExecute hides it.
     */
    public DownloadFileFromURL(Activity activity,FloatingActionButton fabDownload,FloatingActionButton fabSetImage
    ) {
        this.activity = activity;
        this.fabDownload = fabDownload;
        this.fabSetImage=fabSetImage;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setTitle("Download image");
        progressDialog.setMessage("Please Wait while downloading");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

    }


    protected void onPreExecute(){
        super.onPreExecute();
        progressDialog.show();
    }
    @Override
    protected String doInBackground(String... f_url) {
        int count;
        File file = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            imageUrl=f_url[0];
            URL url=new URL(f_url[0]);
            // This connection is opened only to read the content length; the bytes come through a
            // separate stream from url.openStream().
            URLConnection conection=url.openConnection();
            conection.connect();

            // getContentLength gives -1 when the server sends no length.
            int lenghtOfFile = conection.getContentLength();

            input = new BufferedInputStream(url.openStream(), 8192);
            File root = new File(Environment.getExternalStorageDirectory(), "wally");

            if (!root.exists()) {
                // If the folder cannot be made, opening the FileOutputStream throws and the catch
                // branch reports failure.
                root.mkdirs();
            }
            // nextInt(10000) yields 0 to 9999, so names run from Wallpaper-0.jpg to
            // Wallpaper-9999.jpg. A name that an earlier download holds is drawn again, so no
            // saved wallpaper is overwritten.
            Random generator = new Random();
            int n = generator.nextInt(10000);
            String fname = "Wallpaper-"+ n +".jpg";
            file = new File(root, fname);
            while (file.exists()) {
                file = new File(root, "Wallpaper-" + generator.nextInt(10000) + ".jpg");
            }
            output = new FileOutputStream(file);

            // A read may fill fewer than 1024 bytes, so only count bytes are added to total and
            // written.
            byte data[] = new byte[1024];

            long total = 0;

            // The percent is total*100/length in long arithmetic: 512000 of 1024000 bytes gives
            // 50, which fits the dialog's default maximum of 100. Without a length (-1 or 0) no
            // progress is published.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                if (lenghtOfFile > 0) {
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                }

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            // The finally block closes both streams again; closing an already closed stream of
            // these kinds does nothing.
            input.close();

        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            // A failed download leaves no partial file and reports no path.
            if (file != null) {
                file.delete();
            }
            return null;
        } finally {
            // Runs after both success and failure, so streams opened before an exception are still
            // closed.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException e) {
                Log.e("Error: ", e.getMessage());
            }
        }

        // Reached only when the try block finished, so file has been set.
        return file.getPath();
    }


    /**
     * Runs on the UI thread; the string published in doInBackground is parsed back to an int for
     * the bar.
     */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        progressDialog.setProgress(Integer.parseInt(progress[0]));
        Log.d(TAG, "onProgressUpdate: " + progress[0]);

    }


    protected void onPostExecute(final String file_url) {

        progressDialog.hide();
        // A null path means the download failed: nothing is stored and the download button stays.
        if (file_url == null) {
            return;
        }
        Realm realm = RealmController.with(activity).getRealm();
        Image image = new Image();
        // The id is drawn from 0 to 9999, separately from the number in the file name.
        image.setId(new Random().nextInt(10000));
        image.setImagePath(file_url);
        image.setImageUrl(imageUrl);
        // copyToRealm needs an open write transaction, so the begin and commit calls must wrap it.
        realm.beginTransaction();
        realm.copyToRealm(image);
        realm.commitTransaction();
        // The buttons are swapped only after the record is committed.
        fabDownload.hide();
        fabSetImage.show();
        MaterialStyledDialog lovelyInfoDialog = new MaterialStyledDialog(activity);
        // The dialog header shows the downloaded image, decoded from the saved path.
        Drawable bitmap = Drawable.createFromPath(file_url);
        lovelyInfoDialog.setStyle(Style.HEADER_WITH_ICON);
        lovelyInfoDialog.setHeaderDrawable(bitmap);

        lovelyInfoDialog
                .setDescription("Do you want to set this as wallpaper")
                .setPositive("Yes", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The local path is wrapped in a Uri for Utils to apply as the wallpaper.
                        new Utils(activity).setAsWallpaper(Uri.parse(file_url));

                    }
                });
        // No carries no callback, so declining only closes the dialog.
        lovelyInfoDialog.setNegative("No", null);

        lovelyInfoDialog.show();

    }


}
