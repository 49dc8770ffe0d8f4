/*
 * Wraps one nested Result holding a text value and three integer fields, shaped like the sample
 * object in its comment; @Keep on both classes keeps their public field names intact.
 */
package com.zenritec.library.quamero.ih.bean;

import androidx.annotation.Keep;

@Keep
public class PinYinUploadResult {

    /**
     * result : {"text":"a","my_overall":0,"simValue":0,"tipId":11}
     */

    public Result result;

    @Keep
    public static class Result {
        /**
         * text : a
         * my_overall : 0
         * simValue : 0
         * tipId : 11
         */

        public String text;
        public int my_overall;
        public int simValue;
        public int tipId;
    }
}
