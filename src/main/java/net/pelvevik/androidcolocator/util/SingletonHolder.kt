package net.pelvevik.androidcolocator.util

// Creates the instance once, from the first argument passed to from(), and then drops the creator
open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {

    /**
     * Cleared once the instance exists, so whatever the lambda captured can be garbage collected.
     */
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun from(ctx: A): T {
        // The volatile field is read into a local once, so the common path returns without taking
        // the lock.
        val i: T? = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2: T? = instance
            if (i2 != null) {
                i2
            } else {
                // Only the first caller's argument is used; arguments passed on later calls are
                // ignored.
                val created: T = creator!!(ctx)
                instance = created
                creator = null
                created
            }
        }
    }
}
