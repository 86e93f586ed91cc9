/*
 * Starts the app and hosts its fragments in R.id.fragment under a menu bar. onCreate either hands
 * a first launch over to onboarding, or shows the fragment named by the intent's extras.
 * pushFragment then swaps fragments in the same container with back-stack entries. Both paths
 * build fragments by class name through the fragment factory and set their arguments before the
 * commit.
 */
package com.allevan.android.goevent.root.mobile

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.widget.MenuBar
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.FragmentIntents
import net.pelvevik.androidcolocator.util.PreferenceKeys

/**
 * The launcher and the app's fragment host. Until onboarding is finished it hands over to
 * OnboardingActivity; then it shows the fragment its intent names (see FragmentIntents), or home.
 */
class MainMobileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment class name from the intent, and null on a plain launch.
        val fragmentName = intent.getStringExtra(FragmentIntents.EXTRA_FRAGMENT)
        // Onboarding is checked only on a plain launch, so an intent that names a fragment skips
        // it even when onboarding is unfinished.
        if (fragmentName == null &&
            !PreferenceStore("goevent", this).getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false)) {
            startActivity(Intent(this, OnboardingActivity::class.java))
            // Finishing and returning before setContentView means the unfinished launch never
            // builds the layout.
            finish()
            return
        }
        setContentView(R.layout.main_mobile)
        findViewById<MenuBar>(R.id.menu_bar).setTitle(this, StringResources.getInstance(this).getString(1))
        // After recreation the fragment manager restores the shown fragment, so it is built only
        // on first creation.
        if (savedInstanceState == null && fragmentName != null) {
            // The factory throws if the named class cannot be instantiated.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
            // The arguments may be null when the intent carries none.
            fragment.arguments = intent.getBundleExtra(FragmentIntents.EXTRA_ARGUMENTS)
            supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
        }
    }

    /**
     * Shows the new fragment in place of the current one, so Back returns to it.
     */
    fun pushFragment(currentFragment: Fragment?, fragmentClass: Class<out Fragment?>, bundle: Bundle?) {
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClass.name)
        fragment.arguments = bundle
        // The class name tags the new fragment, and the back-stack entry is named after the
        // current fragment's class, or null without one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment, fragment, fragmentClass.name)
            .addToBackStack(currentFragment?.javaClass?.name)
            .commit()
    }
}
