/*
 * Pages through a fixed list of tabs, each naming a fragment class and a title. Fragments are
 * created through the fragment manager's factory from the class. The adapter tracks the fragments
 * currently attached, keyed by position, between instantiateItem and destroyItem.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.syretra.jongbloed.library.note.edit.NoteActivity;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds only pages currently instantiated; entries are added in instantiateItem and dropped in
     * destroyItem.
     */
    public final SparseArray<Fragment> fragments = new SparseArray<>();
    public final List<TabInfo> tabs = new ArrayList<>();
    public final FragmentManager fragmentManager;
    
    public TabPagerAdapter(NoteActivity activity, FragmentManager fm, TabInfo... tabs) {
        super(fm);
        this.fragmentManager = fm;
        
        // The order of the tabs passed in sets each tab's page position.
        Collections.addAll(this.tabs, tabs);
    }
    
    @Override
    public int getCount() {
        return tabs.size();
    }
    
    /**
     * Creates the page's fragment from its tab class through the fragment manager's factory.
     */
    @Override
    public Fragment getItem(int position) {
        Class<?> fragmentClass = tabs.get(position).fragmentClass;
        // Builds a new instance on each call, using the class's own class loader and name.
        return fragmentManager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the manager already holds rather than calling
        // getItem, so the cache records whatever it returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }
    
    public static class TabInfo {
        public String title;
        public Class<?> fragmentClass;
    
        public TabInfo(Class<?> fragmentClass, String title) {
            this.title = title;
            this.fragmentClass = fragmentClass;
        }
    }
}
