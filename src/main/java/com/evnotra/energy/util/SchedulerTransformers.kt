/*
 * Hands out the single shared scheduler transformer, cast to any element type.
 */
package com.evnotra.energy.util

import io.reactivex.FlowableTransformer

object SchedulerTransformers {
    fun <T> applySchedulers(): FlowableTransformer<T, T> {
        return SchedulerTransformer as FlowableTransformer<T, T>
    }
}
