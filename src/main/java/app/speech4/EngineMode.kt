/*
 * Defines the two evaluation engine modes, native and cloud, each pairing a numeric index with a
 * string value.
 */
package app.speech4

/**
 * 引擎类型
 */
enum class EngineMode(val index:Int,val value:String){
    /// 本地评测
    SEEngineModeNative(0,"native"),
    /// 在线评测
    SEEngineModeOnline(1,"cloud");
    companion object{
        /**
         * Scans the modes for a matching index; a null index, or any value other than 0 or 1,
         * gives null.
         */
        fun fromIndex(index: Int?): EngineMode? {
            if (index==null)return null
            EngineMode.values().forEach {
                if(it.index==index){
                    return it
                }
            }
            return null
        }
    }
}
