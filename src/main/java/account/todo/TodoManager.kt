package account.todo

import android.os.Bundle
import broadcast.LocalBroadcastHelper
import com.zenritec.sdk.lib.account.model.TodoItem
import com.zenritec.sdk.lib.utils.LogUtils
import router.RouterCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Work put off until the user logs in again, such as a page's token request that failed because the
 * account's tokens ran out: each todo runs once at the next login ("account_login_action"). A logout
 * drops the todos that are not persistent.
 */
class TodoManager private constructor() : RouterCallback {
    private val todos = CopyOnWriteArrayList<TodoItem>()

    init {
        LocalBroadcastHelper.getInstance().register("account_login_action", this)
        LocalBroadcastHelper.getInstance().register("account_logout_action", this)
    }

    fun addTodo(item: TodoItem) {
        todos.add(item)
    }

    override fun routerCallback(action: String, bundle: Bundle?) {
        when (action) {
            "account_login_action" -> {
                val due = ArrayList(todos)
                todos.removeAll(due)
                for (item in due) {
                    LogUtils.d("TodoManager", "run ${item.tag}")
                    item.action?.run()
                }
            }
            "account_logout_action" -> todos.removeAll { !it.isPersistent }
        }
    }

    companion object {
        private val shared by lazy { TodoManager() }

        @JvmStatic
        fun getInstance(): TodoManager = shared
    }
}
