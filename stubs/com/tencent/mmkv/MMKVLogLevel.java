package com.tencent.mmkv;

/**
 * Stand-in for MMKV's log level (see {@link MMKV}): only the level SpStorage passes. The stand-in
 * writes no log.
 */
public enum MMKVLogLevel {
    LevelNone
}
