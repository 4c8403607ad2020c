package unnamed;

import android.webkit.DownloadListener;

import com.branevik.app.MainActivity;

public final class FileDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public FileDownloadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        this.activity.downloadFile(str, str2, str3, str4);
    }
}
