/*
 * Lists the local evaluation engine versions, each with an index and a resource path string. The
 * companion converts between index, path and version by scanning the values in declaration order
 * and returning the first match.
 */
package app.speech4

import android.text.TextUtils

/**
 * 本地评测引擎版本
 */
enum class EngineVersion(val index:Int,val resPath:String){
    //全量子模型
    SEEngineVersionChild1(0,"child_1.2.4"),
    SEEngineVersionChild2(1,"child_1.2.5"),
    //精简子模型
    SEEngineVersionChild1_Small(2,"child_small_1.2.4"),
    SEEngineVersionChild2_Small(3,"child_small_1.2.5"),
    //成人模型
    SEEngineVersionStandard1(4,"standard_1.2.1"),
    SEEngineVersionStandard2(5,"standard_1.2.9"),

//    拼读
    SEEngineVersionPinYin(6,"1.0"),
    //    讯飞半开放引擎
    IFlytekQuameRo(7,"1.1.3.8");
    companion object{
        fun indexOfPath(path:String?):Int{
            EngineVersion.values().forEach {
                if(TextUtils.equals(it.resPath,path))return it.index
            }
            // An unmatched or null path falls back to index 2, SEEngineVersionChild1_Small, while
            // pathOf, fromIndex and fromPath return null when nothing matches.
            return 2//默认 子小模型
        }

        fun pathOf(index: Int): String? {
            EngineVersion.values().forEach {
                if(it.index == index)return it.resPath
            }
            return null
        }

        fun fromIndex(index: Int): EngineVersion?{
            EngineVersion.values().forEach {
                if(it.index==index){
                    return it
                }
            }
            return null
        }

        fun fromPath(path: String?): EngineVersion?{
            EngineVersion.values().forEach {
                // TextUtils.equals treats two nulls as equal, but no resPath here is null, so a
                // null path never matches.
                if(TextUtils.equals(it.resPath,path)){
                    return it
                }
            }
            return null
        }
    }
}
