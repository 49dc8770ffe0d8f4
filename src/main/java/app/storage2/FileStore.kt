/*
 * Adds no behavior; it forwards the file, optional backup file and name to BaseFileStore.
 */
package app.storage2

import java.io.File

class FileStore : BaseFileStore {
    constructor(file: File, backupFile: File? = null, name: String? = null) : super(file, backupFile, name)
}
