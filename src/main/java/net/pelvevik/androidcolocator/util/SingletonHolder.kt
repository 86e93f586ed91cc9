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
        val currentInstance: T? = instance
        if (currentInstance != null) {
            return currentInstance
        }

        return synchronized(this) {
            val lockedInstance: T? = instance
            if (lockedInstance != null) {
                lockedInstance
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
