/*
 * Result subclass holding an int return code and a float total score; toString prints them with
 * Chinese labels, so ret 0 and score 85.5 give 返回值：0，总分：85.5.
 */
package com.zenritec.library.quamero.iflytek.result;

import androidx.annotation.Keep;

@Keep
public class FinalResult extends Result {
    public float total_score;

    /**
     * 返回值。
     */
    public int ret;


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("返回值：");
        result.append(ret);
        result.append("，总分：");
        result.append(total_score);
        return result.toString();
    }

}
