/*
 * Implements PagerAdapter's update cycle with fragments. instantiateItem and destroyItem only
 * record attach, add and detach steps in one shared transaction, and finishUpdate commits them all
 * at once. Fragments are only detached, never removed, so the manager keeps them and a later
 * instantiateItem finds them by tag. setPrimaryItem moves menu visibility and the user-visible
 * hint to the page being shown.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter keeping one fragment a page; a page's fragment is tagged with the adapter's
 * class name and the page title, so it is found again by that name.
 */
public abstract class TitleTaggedPagerAdapter extends PagerAdapter {

    public final FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    public Fragment primaryItem;

    public TitleTaggedPagerAdapter(FragmentManager manager) {
        fragmentManager = manager;
    }

    /**
     * The fragment for a page that has none yet.
     */
    public abstract Fragment getItem(int position);

    /**
     * The number of pages.
     */
    @Override
    public abstract int getCount();

    /**
     * The title of the page.
     */
    @Override
    public abstract CharSequence getPageTitle(int position);

    /**
     * Adds the page's fragment, or attaches it again when the manager still holds it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // For example, a subclass MainPagerAdapter with a page titled Notes gives the tag
        // "MainPagerAdapter:Notes", so the tag follows the title, not the position.
        String name = getClass().getSimpleName() + ":" + getPageTitle(position);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, name);
        }
        // Pages other than the primary start with their menus hidden and not user visible;
        // setPrimaryItem turns these on for the page being shown.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    /**
     * Detaches the page's fragment; the manager keeps it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
        // Clearing primaryItem lets the next setPrimaryItem treat the page as new, even when it is
        // the same fragment attached again.
        if (object == primaryItem) {
            primaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitNowAllowingStateLoss applies the steps at once and also works after the state
            // is saved. Clearing the field makes the next update start a fresh transaction.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the fragment that instantiateItem returned, so its view is compared with
        // the pager's child.
        return ((Fragment) object).getView() == view;
    }
}
