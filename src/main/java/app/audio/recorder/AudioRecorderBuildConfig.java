/*
 * Compile-time constants describing the audio recorder module's release build, with debugging
 * disabled.
 */
package app.audio.recorder;

public final class AudioRecorderBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.examplecorp.sdk.lib.audio_recorder";

  public static final String BUILD_TYPE = "release";
}
