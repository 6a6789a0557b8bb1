/*
 * Shows an update prompt from the intent's extras and, when Update is tapped, copies the file at
 * update_url into the external cache and opens it with the package installer. The copy runs as a
 * one-shot Observable on an IO thread; the Update button and the progress view are switched around
 * it, and mDownload is kept so onDestroy can stop results reaching a closed screen.
 */
package com.velvinia.appvn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

/**
 * Tells about a newer version of the app (extras update_title, update_desc, update_ver, update_build, update_url,
 * force_update); Update downloads the APK and hands it to the package installer. A forced update cannot be put off.
 */
public class UpdateApkActivity extends AppCompatActivity {
    private String mUrl;
    private View mUpdate;
    private View mProgress;
    private Subscription mDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_apk);
        Intent intent = getIntent();
        // Kept in a field because the download callable reads it later on the IO thread.
        mUrl = intent.getStringExtra("update_url");
        String title = intent.getStringExtra("update_title");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? getString(R.string.update_available) : title);
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.update_version, intent.getStringExtra("update_ver")));
        String desc = intent.getStringExtra("update_desc");
        ((TextView) findViewById(R.id.content)).setText(Html.fromHtml(desc == null ? "" : desc));
        mProgress = findViewById(R.id.progress);
        mUpdate = findViewById(R.id.update);
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download();
            }
        });
        View later = findViewById(R.id.later);
        // With force_update set, the Later button is hidden; otherwise it just closes this screen.
        later.setVisibility(intent.getBooleanExtra("force_update", false) ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void download() {
        // Disabled while a download runs so a second tap cannot start another download into the
        // same file.
        mUpdate.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        // A fixed name, opened with append false, so each download replaces the previous file.
        final File file = new File(getExternalCacheDir(), "update.apk");
        mDownload = Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                // HttpURLConnection.getInputStream throws for HTTP error statuses, which sends the
                // failure to the error callback.
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, false)) {
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read returns -1; a 10000-byte file is
                    // written as 4096, 4096 and 1808 bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Runs after try-with-resources has closed both streams, on success and on
                    // failure.
                    connection.disconnect();
                }
                return file;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(File apk) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // The installer starts in a new task, as this activity finishes straight away.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Undoes the changes made at the start of download so the user can try again.
                mProgress.setVisibility(View.GONE);
                mUpdate.setEnabled(true);
                Toast.makeText(UpdateApkActivity.this, R.string.alert_download_link_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when Update was never tapped.
        if (mDownload != null) {
            mDownload.unsubscribe();
        }
        super.onDestroy();
    }
}
