/*
 * Declares an inline contract function with an empty body; the file-level suppression lets it use
 * the internal ContractsDsl and InlineOnly annotations.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package contracts

import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl
import kotlin.internal.InlineOnly

@ContractsDsl
@ExperimentalContracts
@InlineOnly
@SinceKotlin("1.3")
inline fun contract(builder: ContractBuilder.() -> Unit) {
    // 仅供编译器识别契约，运行时不执行任何操作
}
