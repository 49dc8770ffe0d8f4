/*
 * Plain data holder for one scored word inside a sentence: fragment and global index, text, score,
 * detection and symbol values, millisecond start, end and length, and its list of Syll entries,
 * with @Keep keeping the public fields from being renamed or removed.
 */
package com.zenritec.library.quamero.iflytek.result.entity;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class Word {
    /**
     * 当前词分片序号
     */
    public int index;
    /**
     * 当前词的全局序号
     */
    public int global_index;
    /**
     * 单词内容
     */
    public String content;
    /**
     * 单词总分
     */
    public float total_score;
    /**
     * 检测信息
     */
    public int dp_message;
    /**
     * 符号信息
     */
    public String symbol;
    /**
     * 当前单词在音频中的开始时间 单位：毫秒
     */
    public int beg_pos;
    /**
     * 当前单词在音频中的结束时间 单位：毫秒
     */
    public int end_pos;
    /**
     * 当前单词的时长 单位：毫秒
     */
    public int time_len;
    /**
     * 当前单词中的音节信息
     */
    public ArrayList<Syll> sylls;

}
