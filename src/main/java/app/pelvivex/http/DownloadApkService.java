/*
 * Downloads one file over HTTP into app storage on a worker thread and reports to a Handler taken
 * from DownProgressActivity.INSTANCE: percent progress while reading, then either the saved path
 * or a failure text. onStartCommand reads the URL and handler on the main thread, hands both to
 * the worker thread, and that thread calls download and then stops this start. installApk does not
 * depend on the service and only starts a view intent for a given file.
 */
package app.pelvivex.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import app.pelvivex.dialog.DownProgressActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载安装包: downloads the "url" extra on a background thread and reports to
 * DownProgressActivity's handler: DownProgress (Integer percent), DownFinish (String absolute
 * path) or DownFail (String message). Stops itself afterwards.
 */
public class DownloadApkService extends Service {
    /**
     * Because the name is fixed, each download overwrites the previous file in the same directory.
     */
    private static final String FILE_NAME = "update.apk";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service is used through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("url");
        // DownProgressActivity sets INSTANCE in onCreate, before this command is delivered.
        final Handler handler = DownProgressActivity.INSTANCE.mHandler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, handler);
                // stopSelf(startId) stops the service only if no later start command has arrived,
                // so an overlapping download keeps it alive.
                stopSelf(startId);
            }
        }).start();
        // Not restarted after the process is killed, so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    private void download(String url, Handler handler) {
        // Null when shared storage is unavailable, in which case the internal cache directory is
        // used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getCacheDir();
        }
        File file = new File(dir, FILE_NAME);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // getResponseCode sends the request. Any status other than 200 ends the download with
            // DownFail, e.g. a 404 sends "服务器返回404".
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                handler.sendMessage(handler.obtainMessage(DownProgressActivity.DownFail, "服务器返回" + code));
                return;
            }
            // -1 when the server sends no Content-Length, which switches off the progress messages
            // below.
            long total = conn.getContentLengthLong();
            long done = 0;
            // Starts at -1 so that the first computed percent is sent, even when it is 0.
            int lastRate = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    // Without a length no progress is shown; one message per whole percent.
                    if (total > 0) {
                        // The multiplication is done in long before dividing. For example, done
                        // 40960 of total 409600 gives 4096000 / 409600 = 10. Integer division
                        // rounds down, so 100 appears only once done reaches total.
                        int rate = (int) (done * 100 / total);
                        if (rate != lastRate) {
                            lastRate = rate;
                            handler.sendMessage(handler.obtainMessage(DownProgressActivity.DownProgress, rate));
                        }
                    }
                }
            }
            // Sent after try-with-resources has closed the output stream, so the file is fully
            // written when the receiver gets the path.
            handler.sendMessage(handler.obtainMessage(DownProgressActivity.DownFinish, file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
            // Some exceptions carry no message; toString still gives at least the class name.
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            handler.sendMessage(handler.obtainMessage(DownProgressActivity.DownFail, msg));
        } finally {
            if (conn != null) {
                // Runs on success, on failure and on the early return for a bad status.
                conn.disconnect();
            }
        }
    }

    /**
     * 安装apk: hands the file to the system package installer.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type lets the intent resolve to the system installer. NEW_TASK
        // lets a non-activity context start it.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
