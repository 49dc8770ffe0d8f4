package com.zenritec.sdk.module.recommend.ui;

/**
 * The recommend screen locked to portrait (the manifest sets its orientation).
 */
public class PortraitRecommendActivity extends RecommendActivity {
}
