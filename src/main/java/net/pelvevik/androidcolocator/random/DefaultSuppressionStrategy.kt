package net.pelvevik.androidcolocator.random

import java.util.Random

/** The platform's default random: one java.util.Random per thread. */
internal class DefaultSuppressionStrategy : AbstractRandom() {
    private val perThread = object : ThreadLocal<Random>() {
        override fun initialValue() = Random()
    }

    override fun randomSource(): Random = perThread.get()!!
}
