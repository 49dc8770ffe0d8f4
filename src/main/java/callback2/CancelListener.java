/*
 * Callback pair for a two-way choice, with one method for confirm and one for cancel.
 */
package callback2;

public interface CancelListener {
    /** 确定回调 */
    void onConfirm();

    /** 取消回调 */
    void onCancel();
}
