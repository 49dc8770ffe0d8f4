/*
 * Declares the string action keys that an ActionSource can emit: one data event, start and
 * shutdown of the read and write threads, and connection success, failure and disconnection.
 */
package connection;

import event.ActionSource;

public interface ConnectionActions extends ActionSource {
    // 数据事件
    String ACTION_DATA = "action_data";

    // 连接流程相关
    String ACTION_READ_THREAD_START = "action_read_thread_start";
    String ACTION_READ_THREAD_SHUTDOWN = "action_read_thread_shutdown";
    String ACTION_WRITE_THREAD_START = "action_write_thread_start";
    String ACTION_WRITE_THREAD_SHUTDOWN = "action_write_thread_shutdown";

    //连接事件
    String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    String ACTION_CONNECTION_FAILED = "action_connection_failed";
    String ACTION_DISCONNECTION = "action_disconnection";

}
