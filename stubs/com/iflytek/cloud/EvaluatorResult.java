// Stand-in for the iFlytek speech SDK (MSC): an evaluation result, as JSON text.
package com.iflytek.cloud;

public class EvaluatorResult {
    private final String result;

    public EvaluatorResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
