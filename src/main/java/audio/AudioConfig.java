package audio;

/**
 * What a recording is for and how it is kept: the text being read, the file format, the folder, the model name,
 * the longest silence and duration in seconds, and whether audio focus is wanted.
 */
public class AudioConfig {
    private String text;
    private String format = "wav";
    private String outputDir;
    private String modelName;
    private int maxSilence;
    private int maxDuration;
    private boolean focusNeeded;

    public AudioConfig(String text) {
        this.text = text;
    }

    /** The recorder's settings: this config itself. */
    public AudioConfig getConfig() {
        return this;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getMaxSilence() {
        return maxSilence;
    }

    public void setMaxSilence(int maxSilence) {
        this.maxSilence = maxSilence;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public boolean isFocusNeeded() {
        return focusNeeded;
    }

    public void setFocusNeeded(boolean focusNeeded) {
        this.focusNeeded = focusNeeded;
    }
}
