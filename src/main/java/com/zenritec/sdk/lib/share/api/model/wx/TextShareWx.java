/*
 * Carries only the text; title, description and scene are left to BaseShare's setters.
 */
package com.zenritec.sdk.lib.share.api.model.wx;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/** A text shared to WeChat. */
public class TextShareWx extends BaseShare {
    private final String text;

    public TextShareWx(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
