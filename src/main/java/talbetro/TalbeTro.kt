package talbetro

/**
 * Tags of COS objects, named by their URL.
 */
interface TalbeTro {
    fun putObjectTags(cosUrl: String, tags: Map<String, String>, listener: CosCallbacks.TagsCallback)

    fun getObjectTags(cosUrl: String, listener: CosCallbacks.DownloadCallback)

    fun deleteObjectTags(cosUrl: String, listener: CosCallbacks.UploadCallback)
}
