package config

import java.io.File

/**
 * cos 配置
 */
data class CosConfig
/**
 * @param file 文件
 * @param type 文件类型
 * @param review 是否需要内容审核
 */
constructor(
    // 文件
    var file: File? = null,
    // 文件类型
    var type: String? = null,
    //自定义文件名
    var customFileName: String? = null,
    // false:不需要内容审核  true:需要内容审核
    var review: Boolean = false
)
