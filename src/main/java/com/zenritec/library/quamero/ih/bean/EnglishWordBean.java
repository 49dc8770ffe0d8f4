/*
 * Bean that pairs a word with three integer counts named easy, medium and difficult, read and
 * written only through getters and setters, with toString printing all four fields on one line in
 * the form shown by the sample comment.
 */
package com.zenritec.library.quamero.ih.bean;

import androidx.annotation.Keep;

@Keep
public class EnglishWordBean {
    /**
     * word : cow
     * easy : 574
     * medium : 285
     * difficult : 141
     */

    private String word;
    /**
     * The three counts are plain ints, so a bean whose setters were never called reports 0 for
     * each of them and null for word.
     */
    private int easy;
    private int medium;
    private int difficult;

    public int getDifficult() {
        return difficult;
    }

    public int getEasy() {
        return easy;
    }

    public int getMedium() {
        return medium;
    }

    public String getWord() {
        return word;
    }

    public void setDifficult(int difficult) {
        this.difficult = difficult;
    }

    public void setEasy(int easy) {
        this.easy = easy;
    }

    public void setMedium(int medium) {
        this.medium = medium;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        return "EnglishWordBean{" +
                "word='" + word + '\'' +
                ", easy=" + easy +
                ", medium=" + medium +
                ", difficult=" + difficult +
                '}';
    }
}
