package page;

/**
 * Events of a web page shown in a web-view fragment or floating view: started, loaded, failed (url,
 * error code, message) and closed.
 */
public interface PageListener {
    void onStart();

    void onLoad(String url);

    void onError(String url, int code, String message);

    void onClose();
}
