/*
 * Attaches one exception to another as suppressed, calling Throwable.addSuppressed through
 * reflection, and supplies a default random source. Both methods are open, so a subclass can
 * replace either behaviour.
 */
package net.pelvevik.androidcolocator.platform

import java.lang.reflect.Method
import net.pelvevik.androidcolocator.random.PlatformThreadLocalRandom
import net.pelvevik.androidcolocator.random.Random2

public open class ThrowableSuppression {
    public open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When no matching method was found, the reference is null and the call does nothing. The
        // lookup runs once, when the holder object is first accessed.
        AddSuppressedMethod.addSuppressedMethod?.invoke(cause, exception)
    }

    public open fun createDefaultRandom(): Random2 {
        return PlatformThreadLocalRandom()
    }

    private object AddSuppressedMethod {
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            var addSuppressedMethod: Method? = null
            for (i in throwableMethods.indices) {
                val method = throwableMethods[i]
                if (method.name == "addSuppressed") {
                    val params = method.parameterTypes
                    // Only the one-argument overload that takes a Throwable is accepted.
                    if (params.size == 1 && params[0] == Throwable::class.java) {
                        addSuppressedMethod = method
                        break
                    }
                }
            }
            this.addSuppressedMethod = addSuppressedMethod
            // getSuppressed is looked up but the result is not kept
            for (i in throwableMethods.indices) {
                val method = throwableMethods[i]
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }
}
