package com.zenritec.sdk.module.recommend.ui;

/**
 * The recommend screen locked to landscape (the manifest sets its orientation).
 */
public class LandScapeRecommendActivity extends RecommendActivity {
}
