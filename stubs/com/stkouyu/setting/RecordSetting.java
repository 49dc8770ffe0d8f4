// Stand-in for the ShengTong (stkouyu) speech evaluation SDK: one take's settings. The reference text is the text
// read (for a re-score, the record id of the take).
package com.stkouyu.setting;

public class RecordSetting {
    private final String coreType;
    private final String refText;
    private int agegroup;
    private boolean needWordScoreInParagraph;
    private int seek;
    private String compress;
    private int refLength;

    public RecordSetting(String coreType, String refText) {
        this.coreType = coreType;
        this.refText = refText;
    }

    public String getCoreType() {
        return coreType;
    }

    public String getRefText() {
        return refText;
    }

    public void setAgegroup(int agegroup) {
        this.agegroup = agegroup;
    }

    public void setNeedWordScoreInParagraph(boolean need) {
        this.needWordScoreInParagraph = need;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public void setRef_length(int refLength) {
        this.refLength = refLength;
    }
}
