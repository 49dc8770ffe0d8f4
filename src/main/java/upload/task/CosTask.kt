package upload.task

/**
 * An upload task handed back to the caller.
 */
interface CosTask {
    fun start()
}
