package net.pelvevik.androidcolocator.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.railbird.R
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment

/**
 * Used to display the scanner fragment or the Pass fragment depending on the arguments
 */
class ScannerContainerFragment: PTBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pops back out of this fragment when all its child fragments have been popped
        // out of the back stack. Added once, as the child fragment manager outlives each view.
        childFragmentManager.addOnBackStackChangedListener {
            // Both the back stack and the fragment list must be empty. The first child is always
            // added to the back stack, so popping it here also closes this container.
            if (childFragmentManager.backStackEntryCount == 0 &&
                childFragmentManager.fragments.size == 0) {
                fragmentManager?.popBackStack()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was created without arguments.
        val bundleWithEventData = arguments!!
        // A missing "SCN" key reads as false, so the pass is shown.
        val openScanner = bundleWithEventData.getBoolean("SCN") // true if scanner, false if pass

        // A view made again (back from the back stack, or after rotation) keeps its children.
        if (childFragmentManager.fragments.isEmpty()) showContent(openScanner)
    }

    /**
     * Used to display the Pass or Scanner within this fragment
     */
    private fun showContent(showScanner: Boolean) {
        if (showScanner) {
            // The first scanner goes on the back stack so the listener below can close this
            // container once it is popped.
            showScannerFragment(true)
        } else {
            showPassFragment()
        }
    }

    /**
     * Replaces the content of this fragment with the pass fragment and adds it to the back stack
     */
    fun showPassFragment() {
        val fragmentTransaction = childFragmentManager.beginTransaction()

        // This fragment's arguments, possibly null, are passed on unchanged.
        val eventPass = PTCore.hub().createPassFragment(arguments)
        fragmentTransaction.replace(R.id.container, eventPass)

        // Back Stack
        fragmentTransaction.addToBackStack("Pass")
        fragmentTransaction.commit()
    }

    /**
     * Replaces the content of this fragment with the scanner fragment, optionally adding it
     * to the back stack
     */
    fun showScannerFragment(withBackStack: Boolean) {
        val fragmentTransaction = childFragmentManager.beginTransaction()

        val eventScanner = PTCore.hub().createScannerFragment(arguments)

        fragmentTransaction.replace(R.id.container, eventScanner)

        if (withBackStack) {
            fragmentTransaction.addToBackStack("Scanner")
        }

        fragmentTransaction.commit()
    }
}
