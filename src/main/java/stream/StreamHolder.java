/*
 * Abstract base that stores a listener, plus a stream with its HttpMethods info, for subclasses to
 * use, and closes that stream on close().
 */
package stream;

import java.io.IOException;
import java.io.InputStream;

import provider.HttpMethods;
import provider.StreamListener;
import provider.StreamProvider;

/**
 * 指定流提供者
 */
public abstract class StreamHolder implements StreamProvider<StreamListener> {
    public volatile StreamListener listener;
    public HttpMethods info;
    public InputStream stream;

    @Override
    public void setListener(StreamListener listener) {
        this.listener = listener;
    }


    /**
     * 当流被指定
     * @param stream 流
     */
    @Override
    public void setStream(InputStream stream, HttpMethods info) {
        this.info = info;
        this.stream = stream;
    }


    @Override
    public void close() {
        if (this.stream != null) {
            try {
                // An IOException from close is swallowed, so close() never throws. The stream
                // field is not cleared afterwards.
                this.stream.close();
            } catch (IOException e) {
            }
        }
    }
}
