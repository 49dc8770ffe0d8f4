// Stands in for the QQ open SDK's answer listener (IUiListener), which no registry serves. Members as the
// app calls them: the authorization's JSON on completion, an error, a cancel, a warning.
package qqsdk;

public interface QqListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
