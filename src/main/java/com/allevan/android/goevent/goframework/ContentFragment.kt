package com.allevan.android.goevent.goframework

import androidx.fragment.app.Fragment

/**
 * The part of a [BaseFragment] that can be swapped: the base fragment shows the content fragment
 * that getContentFragment() returns inside its own view.
 */
abstract class ContentFragment : Fragment()
