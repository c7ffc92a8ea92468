/*
 * Shows the user's favorite themes in a two-column staggered grid and, while it is on screen,
 * takes over the host activity's toolbar, title, "more apps" button and search box. onCreateView
 * reads every favorite from DatabaseManager and turns them into Theme objects with Utils.getAll.
 * It then attaches a FavoriteAdapter, or shows the empty-state view when there is nothing to list.
 * Text typed into the activity's search field is matched against that loaded list, and the result
 * is pushed into the adapter; clearing the field restores the full list.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.adapter.FavoriteAdapter;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.model.Favorite;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.DatabaseManager;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.Theme;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {
    RecyclerView categoryRecycler;
    DatabaseManager databaseHelper;
    FavoriteAdapter favoriteAdapter;
    ImageView iv_moreapps;
    LinearLayout ll_homesetting;
    LinearLayout no_data_found;
    RelativeLayout rl_toolbar;
    ImageButton search;
    EditText search_edit;
    CardView search_layout;
    Toolbar toolbar;
    TextView tv_title;
    /**
     * Every search filters this list, which is filled once per view creation from the database and
     * never changed by the search itself.
     */
    List<Theme> videoList = new ArrayList<>();
    /**
     * The list most recently handed to the adapter: either videoList itself or the filter buffer
     * below.
     */
    List<Theme> searchList = new ArrayList<>();
    /**
     * A reused buffer for filter results, emptied at the start of each filterThemes call.
     */
    List<Theme> search_result_arraylist = new ArrayList<>();
    // The filter this view added to the activity's search box; taken off again with the view.
    TextWatcher searchWatcher;

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_favorite, viewGroup, false);
        this.databaseHelper = new DatabaseManager(getActivity());
        // Favorites are read once here; this fragment does not query the database again while its
        // view lives.
        List<Favorite> favorites = this.databaseHelper.GetAllFavorite();
        this.no_data_found = view.findViewById(R.id.no_data_found);
        this.categoryRecycler = view.findViewById(R.id.categoryRecycler);
        // These views belong to the activity's layout, not to this fragment's, so they are found
        // through getActivity(), which is attached during onCreateView.
        this.tv_title = getActivity().findViewById(R.id.tv_title);
        this.iv_moreapps = getActivity().findViewById(R.id.iv_moreapps);
        this.ll_homesetting = getActivity().findViewById(R.id.ll_homesetting);
        this.iv_moreapps.setVisibility(View.VISIBLE);
        this.ll_homesetting.setVisibility(View.GONE);
        // A tap opens the store search through the market: scheme; if no installed app handles
        // that scheme, startActivity throws ActivityNotFoundException and the same search opens as
        // a web page instead.
        this.iv_moreapps.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                try {
                    FavoriteFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Sample+Studio")));
                } catch (ActivityNotFoundException e) {
                    FavoriteFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/search?q=pub:Sample+Studio")));
                }
            }
        });
        this.rl_toolbar = getActivity().findViewById(R.id.rl_toolbar);
        this.toolbar = getActivity().findViewById(R.id.toolbar);
        this.toolbar.setBackground(getResources().getDrawable(R.drawable.ic_top_header));
        this.rl_toolbar.setVisibility(View.VISIBLE);
        this.tv_title.setText("My Favorite");
        this.videoList = Utils.getAll(favorites);
        // Two columns with vertical scrolling; items of different heights pack into whichever
        // column is shorter.
        this.categoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.search_layout = getActivity().findViewById(R.id.search_layout);
        // The adapter is created only when there is at least one favorite, so with an empty list
        // favoriteAdapter stays null and showThemes does nothing. The search box is hidden in both
        // branches, and the adapter gets the same views this method toggles.
        if (this.videoList.size() > 0) {
            this.categoryRecycler.setVisibility(View.VISIBLE);
            this.no_data_found.setVisibility(View.GONE);
            this.search_layout.setVisibility(View.GONE);
            this.favoriteAdapter = new FavoriteAdapter(getActivity(), this.search_layout, this.no_data_found, this.categoryRecycler, this.videoList);
            this.categoryRecycler.setAdapter(this.favoriteAdapter);
        } else {
            this.search_layout.setVisibility(View.GONE);
            this.no_data_found.setVisibility(View.VISIBLE);
            this.categoryRecycler.setVisibility(View.GONE);
        }
        this.search = getActivity().findViewById(R.id.search);
        // The search button only moves focus into the text field; filtering is driven by text
        // changes. search_edit is assigned further down, but a click can only come after
        // onCreateView has returned.
        this.search.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                FavoriteFragment.this.search_edit.requestFocus();
            }
        });
        this.search_edit = getActivity().findViewById(R.id.search_edit);
        // The watcher is stored as it is added so that onDestroyView can remove this exact
        // instance.
        this.search_edit.addTextChangedListener(this.searchWatcher = new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // An empty field shows the full list again; any other text is matched as a
                // case-insensitive substring.
                String query = FavoriteFragment.this.search_edit.getText().toString();
                if (query.equalsIgnoreCase("")) {
                    FavoriteFragment.this.showThemes(FavoriteFragment.this.videoList);
                } else {
                    FavoriteFragment.this.filterThemes(query);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // search_edit belongs to the activity and outlives this view, so the watcher must be
        // removed here or it would keep filtering into a destroyed fragment's adapter.
        this.search_edit.removeTextChangedListener(this.searchWatcher);
    }

    /**
     * Keeps the favorites whose Theme_Name contains the query, ignoring case and keeping the
     * original order. For example, the query "LO" lowercases to "lo" and matches both "Love
     * Status" and "Hello".
     */
    private void filterThemes(String query) {
        this.search_result_arraylist.clear();
        for (int i = 0; i < this.videoList.size(); i++) {
            if (("" + this.videoList.get(i).Theme_Name.toLowerCase()).contains(query.toLowerCase())) {
                this.search_result_arraylist.add(this.videoList.get(i));
            }
        }
        showThemes(this.search_result_arraylist);
    }

    /**
     * Swaps the adapter's data for the given list and redraws every item; it does nothing when no
     * adapter was created because there were no favorites.
     */
    private void showThemes(List<Theme> list) {
        if (this.favoriteAdapter != null) {
            this.searchList = list;
            this.favoriteAdapter.setdata(this.searchList);
            this.favoriteAdapter.notifyDataSetChanged();
        }
    }
}
