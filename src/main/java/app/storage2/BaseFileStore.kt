package app.storage2

import java.io.File

/**
 * Base of the file-backed stores: the store's file, its backup copy and its name.
 */
open class BaseFileStore(val file: File, val backupFile: File?, val name: String?)
