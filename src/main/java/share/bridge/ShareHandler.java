package share.bridge;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.account.callback.LifecycleHandler;
import app.account.callback.SuccessListener;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/**
 * 分享方法
 */
public interface ShareHandler extends LifecycleHandler {
  /**
   * 分享
   *
   * @param activity activity
   * @param share    share
   */
  void share(@NonNull FragmentActivity activity, @NonNull BaseShare share, SuccessListener mSuccessListener);
}
