/*
 * Mirrors the JSON that ShengTongEvalEngine.buildResult reads with Gson: top-level token and
 * request fields, a Result with integer scores and version strings, and per-word scores, spans,
 * phonemes and phonics. Gson matches fields by name, so renaming any of them stops that part from
 * being filled, and @Keep prevents shrinking from renaming them.
 */
package com.zenritec.library.quamero.st;

import androidx.annotation.Keep;

@Keep
public class STResult {

    public Result result;
    public String dtLastResponse;
    public String applicationId;
    public String tokenId;
    public String refText;
    public int eof;
    public String audioUrl;
    public String recordId;

    @Keep
    public static class Result {

        /**
         * Kept as a string; buildResult parses it as a float and multiplies it by 1000 to get the
         * wave time.
         */
        public String duration;
        public int integrity;
        public int rhythm;
        public int speed;
        public int fluency;
        public int pronunciation;
        public int overall;
        /**
         * Both my_ fields are overwritten by buildResult: each is the greater of overall and a
         * recomputed average of word scores, weighted for my_overall and unweighted for
         * my_overall_no_weight.
         */
        public int my_overall;
        public int my_overall_no_weight;
        public String kernel_version;
        public String resource_version;
        public Word[] words;
        public String rear_tone; // r 音占比

        @Keep
        public static class Word {

            public int charType;
            public String word;
            public Scores scores;
            public Span span;
            public Phoneme[] phonemes;
            public Phonic[] phonics;

            @Keep
            public static class Span {

                public int start;
                public int end;
            }

            @Keep
            public static class Scores {

                public int prominence;
                public int pronunciation;
                public int overall;
            }

            @Keep
            public static class Phonic {

                public int overall;
                public String spell;
                public String[] phoneme;
            }

            @Keep
            public static class Phoneme {

                public int pronunciation;
                public Span span;
                public String phoneme;
            }
        }
    }
}
