package recommendmode;

/**
 * How a selected app is fetched from its store; the value is a store link's detail type.
 */
public enum AppDownloadMode {
    AUTO_DOWNLOAD_FOR_DEFAULT(1);

    private final int value;

    AppDownloadMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
