/*
 * Counts down once per second on a java.util.Timer thread and reports each tick to a callback on
 * the main thread through ThreadManager. The task decrements a shared counter, cancels the timer
 * when it reaches zero or below, and passes the remaining seconds with a finished flag.
 */
package com.zenritec.sdk.lib.utils

import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

object TimerUtil {

    class CountdownTask(private val remaining: Ref.IntRef,private val timer: Timer,  private val action: (Int, Boolean) -> Unit) : TimerTask() {
        override fun run() {
            remaining.element--

            if (remaining.element <= 0) {
                timer.cancel()
                // 倒计时结束
                ThreadManager.postAction {
                    action(remaining.element, true)
                }
            } else {
                // 倒计时中
                ThreadManager.postAction {
                    action(remaining.element, false)
                }
            }
        }
    }

    /**
     *
     * @param totalSeconds 倒计时总秒数
     * @param action Lambda(剩余时间(秒), 是否完成)
     *
     * @return Timer
     * 定时器
     */
    fun startCountdown(
        totalSeconds: Int,
        action: (Int, Boolean) -> Unit
    ): Timer {
        val remaining = Ref.IntRef()
        remaining.element = totalSeconds
        val timer = Timer()
        val countdownTask = CountdownTask(remaining, timer, action)

        // The first tick comes after one second: totalSeconds 3 gives (2,false), (1,false),
        // (0,true), while totalSeconds 0 gives (-1,true).
        timer.schedule(countdownTask, 1000, 1000)
        return timer
    }

}
