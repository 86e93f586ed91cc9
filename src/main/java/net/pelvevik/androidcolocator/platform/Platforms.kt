package net.pelvevik.androidcolocator.platform

import net.pelvevik.androidcolocator.random.PlatformThreadLocalRandom
import net.pelvevik.androidcolocator.random.Random2

object Platforms {
    object RandomProvider {
        /** The random source behind Random2.Default. */
        fun defaultRandom(): Random2 = PlatformThreadLocalRandom()
    }
}
