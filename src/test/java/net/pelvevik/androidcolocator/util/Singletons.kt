/*
 * Resets every SingletonHolder companion between tests by reflection. Singletons finds each
 * compiled companion class that is a SingletonHolder. reset then clears that companion's cached
 * instance and installs a creator that calls the enclosing class's Context constructor. The holder
 * list is found once and kept, while reset runs before each test.
 */
package net.pelvevik.androidcolocator.util

import android.content.Context
import java.io.File

/**
 * Test helper, for @Before: empties every manager singleton (each companion that extends
 * SingletonHolder, found among the compiled classes), so the next from(context) builds a fresh one.
 */
fun resetSingletons() = Singletons.reset()

private object Singletons {
    // Private fields of SingletonHolder, opened once so they can be written.
    private val instanceField = SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }
    private val creatorField = SingletonHolder::class.java.getDeclaredField("creator").apply { isAccessible = true }
    // Lazy, so the class-file scan runs only on the first reset.
    private val holders: List<SingletonHolder<*, *>> by lazy { findHolders() }

    fun reset() {
        for (holder in holders) {
            instanceField.set(holder, null)
            // The creator is replaced as well as the instance, and it calls the enclosing class's
            // constructor on whatever context it is given.
            creatorField.set(holder, constructorOf(holder.javaClass.enclosingClass))
        }
    }

    private fun constructorOf(cls: Class<*>): (Context?) -> Any {
        // Takes the first constructor with one parameter that a Context can be passed to, Context
        // itself or a supertype; first throws NoSuchElementException if there is none.
        val constructor = cls.declaredConstructors.first {
            it.parameterTypes.size == 1 && it.parameterTypes[0].isAssignableFrom(Context::class.java)
        }.apply { isAccessible = true }
        return { context -> constructor.newInstance(context) }
    }

    private fun findHolders(): List<SingletonHolder<*, *>> {
        val loader = Singletons::class.java.classLoader!!
        val path = SingletonHolder::class.java.name.replace('.', '/') + ".class"
        // If the class file is not found, or lies inside a jar rather than a directory, the list
        // is empty and reset does nothing.
        val url = loader.getResource(path) ?: return emptyList()
        if (url.protocol != "file") return emptyList()
        // Strips the class's relative path from its file path, leaving the root folder of the
        // compiled classes.
        val root = File(url.toURI()).path.removeSuffix(path.replace('/', File.separatorChar))
        // Walks every file under that root; only names ending in $Companion.class are candidates.
        return File(root).walk().filter { it.name.endsWith("\$Companion.class") }.mapNotNull { file ->
            val name = file.path.removePrefix(root).removeSuffix(".class").replace(File.separatorChar, '.')
            // Loads the class without initializing it; a class that fails to load is skipped.
            val companion = runCatching { Class.forName(name, false, loader) }.getOrNull()
            if (companion == null || !SingletonHolder::class.java.isAssignableFrom(companion)) return@mapNotNull null
            runCatching {
                // Reads the outer class's static Companion field to get the holder object itself;
                // on any failure the entry is skipped.
                companion.enclosingClass.getDeclaredField("Companion").apply { isAccessible = true }.get(null) as SingletonHolder<*, *>
            }.getOrNull()
        }.toList()
    }
}
