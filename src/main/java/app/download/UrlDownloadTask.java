/*
 * A Runnable that downloads a URL to a local file through Glide's file loading and reports the
 * outcome once through a DownloadCallback. On success the callback gets true, the file's absolute
 * path and "success". On failure it gets false, an empty path, and either the exception text or a
 * fixed error message, and a Glide request that is still live is cancelled. When AccountHelper has
 * no application, nothing is loaded, and the run ends in the null-file failure branch.
 */
package app.download;

import com.zenritec.sdk.lib.utils.LogUtils;

import java.io.File;

import app.account.AccountHelper;
import app.httpdns.DownloadCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

public class UrlDownloadTask implements Runnable {
    public DownloadCallback callback;
    public String url;

    public UrlDownloadTask(String url, DownloadCallback callBack) {
        this.url = url;
        this.callback = callBack;
    }

    @Override // java.lang.Runnable
    public void run() {
        FutureTarget<File> target = null;
        File file = null;
        String error = null;
        try {
            try {
                if (AccountHelper.getInstance().application != null) {
                    target = Glide.with(AccountHelper.getInstance().application).asFile().load(this.url).submit();
                    // get() blocks the running thread until Glide delivers the file or throws.
                    file = target.get();
                }
            } catch (Exception e) {
                LogUtils.log(e.toString());
                error = e.toString();
            }
        } catch (Throwable th) {
            // Anything that escapes the Exception handler is still reported before it propagates
            if (this.callback != null) {
                this.callback.onResult(false, "", "get url is error");
            }
            if (target != null && !target.isCancelled()) {
                target.cancel(true);
            }
            throw th;
        }
        // Any exception from load or get ends up here, so the caller sees the exception text
        // instead of the generic message.
        if (error != null) {
            if (this.callback != null) {
                this.callback.onResult(false, "", error);
            }
            if (target != null && !target.isCancelled()) {
                target.cancel(true);
            }
            return;
        }
        // This is reached without an error when no application was available, because then no
        // request was made and file stays null.
        if (file == null) {
            if (this.callback != null) {
                this.callback.onResult(false, "", "get url is error");
            }
            if (target != null && !target.isCancelled()) {
                target.cancel(true);
            }
            return;
        }
        if (this.callback != null) {
            this.callback.onResult(true, file.getAbsolutePath(), "success");
        }
    }
}
