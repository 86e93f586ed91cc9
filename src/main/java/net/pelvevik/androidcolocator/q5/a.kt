package net.pelvevik.androidcolocator.q5

/** The step list of the opt-in screen opened from settings. */
class a : b(listOf(net.pelvevik.androidcolocator.s5.o::class.java))
