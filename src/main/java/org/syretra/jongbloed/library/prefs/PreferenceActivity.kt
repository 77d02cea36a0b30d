/*
 * Hosts the settings screens. MainPreferencesFragment is placed in android.R.id.content, and
 * sub-screens named by a preference's fragment attribute replace it on the back stack.
 * TimePreference rows open a TimePreferenceDialog instead of the library default. MessageDialog
 * button clicks are passed on to whichever fragment is in the content container at that moment.
 */
package org.syretra.jongbloed.library.prefs

import android.annotation.TargetApi
import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import org.syretra.jongbloed.library.utilities.androidx.preferences.TimePreference

import unnamed.BaseActivity
import unnamed.MessageDialog
import unnamed.TimePreferenceDialog

@TargetApi(11)
class PreferenceActivity: BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback, MessageDialog.DialogFragmentClickListener {

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Instantiate the new Fragment
        val args = pref.extras
        // The class is loaded by name from the preference's fragment attribute and must have a
        // no-argument constructor. The preference's extras become its arguments, and the calling
        // fragment becomes its target.
        val fragment = Class.forName(pref.fragment, true, classLoader).newInstance() as Fragment
        fragment.arguments = args
        fragment.setTargetFragment(caller, 0)
        // Replace the existing Fragment with the new Fragment
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(android.R.id.content, fragment, null)
            .addToBackStack(null)
            .commit()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the fragment itself. Adding it again here
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? MainPreferencesFragment
                ?: MainPreferencesFragment()

            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, "preferences-fragment")
                .commit()
        }
    }

    private val fragmentCallbacks = object: FragmentManager.FragmentLifecycleCallbacks(){
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            supportFragmentManager.apply {
                // Up pops the whole back stack back to the main screen. If nothing was popped, the
                // main screen is already showing, so the activity finishes.
                if(!popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)){
                    finish()
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPreferenceDisplayDialog(caller: PreferenceFragmentCompat, pref: Preference?): Boolean {
        // Uses the same tag as the library's own preference dialog, so a second tap while one is
        // open shows nothing new. Returning false for other preference types lets the fragment
        // show its default dialog.
        return if(pref is TimePreference) {
                val args = Bundle(1)
                args.putString("key", pref.getKey())
                val dialog: DialogFragment = TimePreferenceDialog()
                dialog.arguments = args
                val dialogTag = "androidx.preference.PreferenceFragment.DIALOG"
                if (supportFragmentManager.findFragmentByTag(dialogTag) != null) {
                    return true
                }
                dialog.setTargetFragment(supportFragmentManager.findFragmentById(android.R.id.content), 0)
                dialog.show(supportFragmentManager, dialogTag)
                return true
            }else{
                false
            }
    }

    /**
     * The settings dialogs are shown without a target fragment, so their clicks arrive here and
     * go on to the settings screen on show.
     */
    override fun onButtonClick(fragment: DialogFragment, button: Int) {
        (supportFragmentManager.findFragmentById(android.R.id.content) as? MessageDialog.DialogFragmentClickListener)
            ?.onButtonClick(fragment, button)
    }
}
