/*
 * Hosts a ViewPager of particle category pages and a TabLayout whose tabs show a name and a remote
 * icon. Each addPage call appends to the adapter's pages and titles and to the two icon lists, so
 * the four lists stay in step. setupTabLayout gives each existing tab a custom view and keeps its
 * icon in line with selection through showTab, which looks up the normal or selected icon by the
 * tab's index.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.AndroidPlugin;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

/**
 * The particle store's tabs: one FragmentCategoryParticle page per category, added by the host
 * with addPage; setupTabLayout gives the tabs their icon and name once the host has tied the
 * tabs to the pager.
 */
public class FragmentParticle extends Fragment {
    public PagesAdapter adapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * icons, selectedIcons and the adapter's pages and titles grow together in addPage, so one tab
     * position indexes all four.
     */
    List<String> icons = new ArrayList<>();
    List<String> selectedIcons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_particle, container, false);
        tabLayout = view.findViewById(R.id.particle_tabs);
        viewPager = view.findViewById(R.id.particle_pager);
        // Uses the child fragment manager, so the pages are tied to this fragment's lifecycle.
        adapter = new PagesAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        return view;
    }

    /**
     * Must come after onCreateView, since adapter is null until then.
     */
    public void addPage(String name, int categoryId, String icon, String selectedIcon) {
        FragmentCategoryParticle page = new FragmentCategoryParticle();
        Bundle bundle = new Bundle();
        // The category id travels to the page as the cat_id argument.
        bundle.putInt("cat_id", categoryId);
        page.setArguments(bundle);
        adapter.pages.add(page);
        adapter.titles.add(name);
        icons.add(icon);
        selectedIcons.add(selectedIcon);
        // Makes the pager pick up the new page count.
        adapter.notifyDataSetChanged();
    }

    public void setupTabLayout() {
        // Only the tabs that exist at the time of this call get the custom layout.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_particle_tab);
            ((TextView) tab.getCustomView().findViewById(R.id.tab_name)).setText(adapter.titles.get(i));
            // Applies the current selection once, since the listener below only sees later
            // changes.
            showTab(tab, tab.isSelected());
        }
        // Each call adds another listener, so calling setupTabLayout twice runs showTab twice for
        // every change.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                showTab(tab, false);
            }

            // Reselecting keeps the icon that is already shown.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    void showTab(TabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        view.setSelected(selected);
        // Skips the icon load once the activity is finishing or destroyed; the selected state is
        // still set.
        if (AndroidPlugin.isValidContextForGlide(getActivity())) {
            // Picks the list by selection and the entry by tab position; for example, selecting
            // tab 2 loads selectedIcons[2].
            String icon = (selected ? selectedIcons : icons).get(tab.getPosition());
            // Loads the stored icon through Utils.getUrl, with the logo shown until the image
            // arrives.
            Glide.with(this).load(Utils.getUrl(icon)).placeholder(R.drawable.logo).into((ImageView) view.findViewById(R.id.tab_icon));
        }
    }

    public static class PagesAdapter extends FragmentPagerAdapter {
        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        PagesAdapter(FragmentManager fm) {
            // Only the visible page reaches the resumed state; the other pages stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance. FragmentPagerAdapter calls getItem only when no
            // fragment exists yet for that position.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
