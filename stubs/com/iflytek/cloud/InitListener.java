// Stand-in for the iFlytek speech SDK (MSC): the evaluator's init listener.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
