package costask

import com.tencent.cos.xml.transfer.COSXMLTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import upload.task.CosTask

/**
 * Base of the upload tasks: start() runs run() on its own thread; the COS transfer it starts is
 * attached with attachTask. retryFlag() marks that one credential fetch has already been tried.
 */
abstract class BaseCosTask : CosTask {
    private val retry = AtomicBoolean(false)
    var cosTask: COSXMLTask? = null
        private set

    open fun run() {}

    override fun start() {
        thread(name = javaClass.simpleName) { run() }
    }

    fun attachTask(task: COSXMLTask) {
        cosTask = task
    }

    fun retryFlag(): AtomicBoolean = retry
}
