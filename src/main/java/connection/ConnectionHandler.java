package connection;

import app.exception.SdkException;
import app.socket.SocketActionAdapter;

import transport.Connection;
import transport.TransferListener;

import net.HttpMethods;

import registry.ListenerRegistry;

/**
 * 连接事件处理器。
 * 在出错时通知客户端，并记录连接状态以避免重复通知。
 */
public class ConnectionHandler extends ConnectionEventAdapter {
    // 客户端实例，用于读取当前状态和通知异常
    public HttpMethods client;
    // 与本处理器一起注册的 Socket 事件适配器
    public ConnectionEventListener handler;
    // 最后一次记录的连接状态，用于确定是否需要更新状态
    public TransferListener.State lastState;
    // 标记是否已经报告过当前错误，避免重复通知
    public boolean errorReported = false;

    /**
     * 当发生错误时调用此方法。
     * 仅当当前状态与记录的状态一致且尚未报告过时，通知客户端发生异常；
     * SdkException 不会被通知。
     *
     * @param originalMessage 原始错误消息
     * @param exception      发生的异常
     */
    @Override
    public void onError(String originalMessage, Exception exception) {
        // 判断状态是否一致
        boolean disconnected = (lastState == client.getOptions().getState());
        // 还未处理过
        if (disconnected && !errorReported) {
            // 已经报告
            errorReported = true;
            // SdkException 不通知
            if (!(exception instanceof SdkException)) {
                // 通知客户端发生异常
                client.handleError(exception);
            }
        }
    }

    /**
     * 读取失败时调用此方法，直接通知客户端发生异常。
     *
     * @param dataConnection 数据连接实例
     * @param originalMessage 原始错误消息
     * @param exception 发生的异常
     */
    @Override
    public void onReadFailed(Connection dataConnection, String originalMessage, Exception exception) {
        // Skips the errorReported and state checks in onError, so every read failure reaches the
        // client, SdkException included.
        client.handleError(exception);
    }

    /**
     * 当连接断开时调用此方法。
     * 如果当前状态与记录状态不同，则更新记录状态。
     * 同时重置错误报告标志以准备下一次通知。
     *
     * @param originalMessage 原始断开连接消息
     */
    @Override
    public void onDisconnected(String originalMessage) {
        // 是否相同的状态
        if (client.getOptions().getState() != lastState) {
            // 不相同更新指定状态
            lastState = client.getOptions().getState();
        }
        // 重置报告标记
        errorReported = false;
    }

    /**
     * 保存客户端，并把 Socket 事件适配器和本处理器注册到监听器注册表。
     *
     * @param newClient 新的 HttpMethods 实例
     */
    public void attach(HttpMethods newClient, ListenerRegistry<ConnectionEventListener, HttpMethods> listenerRegistry) {
        // The client is stored before the adapter is built from it. The adapter is registered
        // ahead of this handler. Until onDisconnected copies the current state into lastState,
        // onError notifies nothing unless the current state equals lastState.
        this.client = newClient;
        // 设置新的 Socket 事件处理器
        listenerRegistry.register(handler = new SocketActionAdapter(client));
        // 注册当前监听器
        listenerRegistry.register(this);
    }


    /**
     * Unregisters in the reverse order of attach, then drops the adapter reference.
     */
    public void detach(ListenerRegistry listenerRegistry) {
        // 移除当前监听器
        listenerRegistry.unregister(this);
        // 移除之前设置的 Socket 事件处理器
        listenerRegistry.unregister(handler);
        // 重置处理器为 null
        handler = null;
    }

}
