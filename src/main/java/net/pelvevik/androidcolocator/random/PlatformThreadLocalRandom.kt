package net.pelvevik.androidcolocator.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/** The platform's default random: the calling thread's generator. */
internal class PlatformThreadLocalRandom : AbstractRandom() {
    override fun randomSource(): Random = ThreadLocalRandom.current()
}
