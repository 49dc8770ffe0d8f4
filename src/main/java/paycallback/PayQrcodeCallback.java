package paycallback;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.pay.model.PayQrcodebean;

/**
 * Receives the outcome of a payment QR code request.
 */
public interface PayQrcodeCallback {
    /**
     * 获取二维码成功回调
     * @param qrcodebean 二维码数据实体类
     */
    public void onQrcodeReady (PayQrcodebean qrcodebean);

    /**
     * 获取二维码失败回调
     * @param failMessage 失败信息实体类
     */
    public void onFailure (FailMessage failMessage);
}
