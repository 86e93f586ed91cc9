package net.pelvevik.androidcolocator.util

/** Production servers unless the system property goevent.environment is "preprod". */
object Environment {
    @JvmStatic fun isProduction(): Boolean = System.getProperty("goevent.environment") != "preprod"
}
