package com.norvofen.library.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Retained dialog fragment that downloads one image into IMAGE_STORAGE while showing progress. It
 * then passes the file, or null on failure or cancel, to the host activity.
 */
public class DownloadTaskFragment extends DialogFragment {

    interface TaskCallbacks {
        void onDownloadComplete(File result);

    }

    private ProgressDialog progressDialog;

    private DownloadAsync downloadTask;

    private static final String TAG = "ImageDownloadTask";

    private TaskCallbacks callbacks;

    private String imageUrl;

    /**
     * Fixed when the class loads, under the external storage root.
     */
    public static final String IMAGE_STORAGE = Environment.getExternalStorageDirectory()
            + File.separator + "acmeapp" + File.separator + "remoteimages";

    /**
     * cancel(true) also interrupts the running download. Clearing progressDialog lets the next
     * onCreateDialog build a new dialog and start a new task. A cancelled task ends in onCancelled,
     * not onPostExecute, so the host gets its null here.
     */
    private void cancelDownload() {
        downloadTask.cancel(true);
        progressDialog = null;
        callbacks.onDownloadComplete(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A task is started only on the first call. After a configuration change the retained
        // fragment builds a new dialog on the new activity and keeps the same task running.
        if (imageUrl != null && (progressDialog == null || progressDialog.getOwnerActivity() != getActivity())) {
            boolean firstCall = progressDialog == null;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Downloading Image...");
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.setOwnerActivity(getActivity());
            // Cancelling from the dialog and the fragment's onCancel both end in cancelDownload.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cancelDownload();
                }
            });

            if (firstCall) {
                downloadTask = new DownloadAsync();

                downloadTask.execute(imageUrl);
            }

        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        return progressDialog;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host does not implement TaskCallbacks.
        callbacks = (TaskCallbacks) activity;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelDownload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the task survives configuration changes. After the process was killed the
        // fragment comes back without setImageUrl, so the saved URL starts the download again.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            imageUrl = savedInstanceState.getString("imageUrl");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageUrl", imageUrl);
    }

    @Override
    public void onDestroyView() {
        // Dont Destroy the dialog if it needs to be retained.

        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the old activity so it is not held while the task runs; onAttach sets the new one.
        callbacks = null;

    }

    private class DownloadAsync extends AsyncTask<String, Integer, File> {

        private boolean isStorageAvailable() {
            return new File(IMAGE_STORAGE).exists();
        }

        /**
         * mkdirs also creates the parent "acmeapp" directory. The .nomedia file keeps media
         * scanners out of the folder.
         */
        private void createStorageDirectory() {
            File mediaStorageDir = new File(IMAGE_STORAGE);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
                File noMedia = new File(IMAGE_STORAGE + File.separator
                        + ".nomedia");
                try {
                    noMedia.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Background task to download image.
         */
        protected File downloadImage(String... params) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG,
                            "Server returned HTTP " + connection.getResponseCode()
                                    + " "
                                    + connection.getResponseMessage());
                    return null;
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                String path = url.getFile();

                // The name is everything after the last '/' of the URL's path and query. Example:
                // "/img/cat.png?v=2" gives "cat.png?v=2". An existing file with that name is
                // overwritten.
                path = (path.substring(path.lastIndexOf('/') + 1,
                        path.length()));
                if (!isStorageAvailable()) {
                    createStorageDirectory();
                }
                File out = new File(IMAGE_STORAGE + File.separator + path);
                output = new FileOutputStream(out);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Reads in 4096-byte chunks and checks for cancel before writing each one.
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }

                // The finally block still closes both streams and the connection before this
                // returns.
                return out;

            } catch (Exception e) {
                // Any failure falls through to the null return below.
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {

                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after the download; the callback gets null on failure.
         */
        protected void deliverResult(File result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            callbacks.onDownloadComplete(result);
        }

        /**
         * Update the progress bar.
         */
        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            // An update queued before a cancel still arrives; the cancel cleared the dialog.
            if (isCancelled()) {
                return;
            }
            // From the first value on, the bar leaves indeterminate mode and shows 0 to 100.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);

        }

        @Override
        protected File doInBackground(String... params) {

            return downloadImage(params);

        }

        @Override
        protected void onPostExecute(File result) {
            deliverResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

    }
}
