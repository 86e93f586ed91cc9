/*
 * Declares the two nextInt operations, and the companion Default forwards them to a
 * platform-chosen instance. Default serializes as a marker object that resolves back to Default,
 * so only one Default exists.
 */
package net.pelvevik.androidcolocator.random

import java.io.Serializable
import net.pelvevik.androidcolocator.platform.Platforms.RandomProvider

abstract class Random2 {

    companion object Default : Random2(), Serializable {

        /**
         * Chosen once, when the companion is first initialized.
         */
        private val defaultImpl: Random2 = RandomProvider.defaultRandom()

        override fun nextInt(): Int = defaultImpl.nextInt()

        override fun nextInt(bound: Int): Int = defaultImpl.nextInt(bound)

        /**
         * Serializable instance provides robust singleton guarantee for Default random object
         */
        private fun writeReplace(): Any = Serialized

        private object Serialized : Serializable {
            private const val serialVersionUID: Long = 0

            /**
             * Deserializing yields the existing Default rather than a new copy.
             */
            private fun readResolve(): Any = Default
        }
    }

    abstract fun nextInt(): Int

    abstract fun nextInt(bound: Int): Int
}
