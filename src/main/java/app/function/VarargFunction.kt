package app.function

import kotlin.jvm.internal.FunctionBase
import ul.l_2

@SinceKotlin("1.3")
interface VarargFunction<out R> : l_2<R>, FunctionBase<R> {
    /**
     * 使用这个方法来调用函数。
     * @param args 提供给此函数的参数值
     * @return 函数返回值
     */
    operator fun invoke(vararg args: Any?): R

    override val arity: Int
}
