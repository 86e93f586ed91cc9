/*
 * Forwards both nextInt variants to the Random that subclasses return from randomSource.
 */
package net.pelvevik.androidcolocator.random

import java.util.Random

internal abstract class AbstractRandom : Random2() {

    override fun nextInt(): Int = randomSource().nextInt()

    override fun nextInt(bound: Int): Int = randomSource().nextInt(bound)

    abstract fun randomSource(): Random
}
