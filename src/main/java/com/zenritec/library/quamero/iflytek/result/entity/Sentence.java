/*
 * Plain data holder for one scored sentence: its fragment index, text, total score, millisecond
 * start, end and length in the audio, and the Word entries it contains, with @Keep keeping its
 * public fields from being removed or renamed by shrinking.
 */
package com.zenritec.library.quamero.iflytek.result.entity;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class Sentence {
    /**
     * 当前句子分片序号
     */
    public int index;

    /**
     * 句子内容
     */
    public String content;

    /**
     * 句子总分
     */
    public float total_score;

    /**
     * 当前句子在音频中的开始位置,单位：毫秒
     */
    public int beg_pos;

    /**
     * 当前句子在音频中的结束位置,单位：毫秒
     */
    public int end_pos;

    /**
     * 当前句子音频切分时长,单位：毫秒
     */
    public int time_len;
    /**
     * 当前句子中单词数量
     */
    public int word_count;
    /**
     * 当前句子中的单词
     */
    public ArrayList<Word> words;
}
