/*
 * Lists the files in the app's save folder, newest first, in a three-column grid and lets the user
 * delete a chosen set. Loading follows the same path as Menu1: onCreateView and swipe-refresh call
 * store, which checks storage and permissions before loadFile rebuilds savedPaths and a fresh
 * adapter. A long press turns on selectionMode and adds a path to the adapter's static selectedimg
 * list. The options menu then shows the selection group, whose items select all, cancel or delete.
 * Deletion runs in AsyncTaskRunner off the main thread, which then reloads the folder.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.R;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.WAShowImageActivity;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.waDownload.adapter.WADownloadAdapterN;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other.App;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.AdsHelper;
import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the files already saved to the app folder, with long-press multi-select and bulk delete.
 * savedPaths, the adapter and recycler are static so Menu1 and other screens can reach them.
 */
public class Menu2 extends Fragment implements WADownloadAdapterN.OnItemClickListener {

/**
 * Request code sent with the permission prompt and matched in onRequestPermissionsResult.
 */
int REQUEST_STORAGE_PERMISSION=123;
    File[] files;
    /**
     * Static so Menu1 can notify it. loadFile replaces it every time, so callers must read the
     * field again rather than keep their own copy.
     */
    public static WADownloadAdapterN waDownloadAdapterN;
    public static RecyclerView recycler;
    /**
     * The menu passed to the last onCreateOptionsMenu call; the cancel, no and post-delete paths
     * change its group visibility directly. It is null until the options menu has been created.
     */
    Menu menu_2;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Absolute paths of the saved files, shared with Menu1, which inserts at index 0; each
     * loadFile clears and refills it.
     */
    public static List<String> savedPaths=new ArrayList<>();
    /**
     * Select-all toggle: true after All has picked every path, and false again after None, cancel
     * or no.
     */
    boolean allSelected = false;
    /**
     * Static. onCreateOptionsMenu reads it to choose the visible groups; long press, cancel, no
     * and the yes handler set it.
     */
    public static boolean selectionMode=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View root2=inflater.inflate(R.layout.activity_menu2, container, false);
       recycler=root2.findViewById(R.id.recycler);
        // The layout manager is set once here, so each new adapter from loadFile reuses it.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(),3));
        swipeRefreshLayout=root2.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setOnRefreshListener(this);
                // As in Menu1, the reload is posted so it runs after the refresh callback, and the
                // spinner stops right after it.
                swipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        store();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        // First load at view creation; without permission, this raises the prompt instead.
        store();
        return root2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates into the activity's menu, then shows showMenu in selection mode and share_rate
        // otherwise; customMenu is hidden in both cases.
        getActivity().getMenuInflater().inflate(R.menu.select_delete_menu, menu);
        this.menu_2 =menu;
        if (selectionMode) {
            menu.setGroupVisible(R.id.showMenu, true);
            menu.setGroupVisible(R.id.customMenu, false);
            menu.setGroupVisible(R.id.share_rate, false);
        } else {
            menu.setGroupVisible(R.id.share_rate, true);
            menu.setGroupVisible(R.id.customMenu, false);
            menu.setGroupVisible(R.id.showMenu, false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toggle: if everything is selected, the selection is cleared and the item is titled All;
        // otherwise every path is selected and the item is titled None. Setting the same adapter
        // again makes every cell rebind with the new selection.
        if (id == R.id.selectAll) {
            if (allSelected) {
                WADownloadAdapterN.selectedimg.clear();
                recycler.setAdapter(waDownloadAdapterN);
                item.setTitle("All");
                allSelected = false;
            } else {
                WADownloadAdapterN.selectedimg.clear();
                // Selection holds paths, not positions, so it stays valid only while savedPaths is
                // not reloaded.
                WADownloadAdapterN.selectedimg.addAll(savedPaths);
                item.setTitle("None");
                allSelected = true;
                recycler.setAdapter(waDownloadAdapterN);
            }
            return true;
        }
        else if(id==R.id.cancle){
            allSelected = false;
           selectionMode=false;
            loadFile();
            WADownloadAdapterN.selectedimg.clear();
            menu_2.setGroupVisible(R.id.customMenu, false);
            menu_2.setGroupVisible(R.id.showMenu, false);
            menu_2.setGroupVisible(R.id.share_rate, true);
        }
        else if(id==R.id.delete){
            // Delete needs at least one selected path. The confirmation dialog also loads a native
            // ad into ad_frame when a network is available.
            if(WADownloadAdapterN.selectedimg.size()>0) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.delete_dialog, null);
                builder.setView(dialogView);
                Button btn_no = dialogView.findViewById(R.id.btn_no);
                Button btn_yes = dialogView.findViewById(R.id.btn_yes);
                TextView tv_title = dialogView.findViewById(R.id.title);
                TextView tv_msg = dialogView.findViewById(R.id.message);
                tv_msg.setText("Are you sure delete this file?");
                tv_title.setVisibility(View.GONE);
                FrameLayout frameLayout = dialogView.findViewById(R.id.ad_frame);
                if (Utils.isNetworkAvailable(getActivity())) {
                    new AdsHelper().nativeAd(getActivity(),frameLayout,getResources().getString(R.string.admobnative1),0);
                }
                final AlertDialog alertDialog = builder.create();
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectionMode=true;
                        // Starts the background deletion; the dialog closes at once while the task
                        // runs.
                        new AsyncTaskRunner().execute();
                        selectionMode=false;
                        alertDialog.dismiss();
                    }
                });
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No drops the whole selection with the same steps as cancel.
                        allSelected = false;
                        selectionMode=false;
                        loadFile();
                        WADownloadAdapterN.selectedimg.clear();
                        menu_2.setGroupVisible(R.id.customMenu, false);
                        menu_2.setGroupVisible(R.id.showMenu, false);
                        menu_2.setGroupVisible(R.id.share_rate, true);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            else
            {
                Toast.makeText(getActivity(),"No items selected to delete",Toast.LENGTH_SHORT).show();
            }
        }
        // Every branch except selectAll ends here and returns whatever the superclass decides.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds savedPaths from the save folder and always creates a new adapter. Menu1 and the
     * long-press handlers use the static reference, so they always see the current one.
     */
    public void loadFile(){
        savedPaths.clear();
        File directory = new File(App.root + "/" +getActivity().getResources().getString(R.string.app_name)+ "/" + getActivity().getResources().getString(R.string.wadir));
        // If the folder is missing, savedPaths stays empty and an adapter over the empty list is
        // still set.
        if (directory.isDirectory()) {
            files = directory.listFiles();
            if (files != null && files.length > 1) {
                // Same newest-first order as Menu1, so Menu1's inserts at index 0 keep the list in
                // order.
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File file, File file2) {
                        return Long.compare(file2.lastModified(), file.lastModified());
                    }
                });
            }
            for (int i = 0; i < files.length; i++) {
                savedPaths.add(files[i].getAbsolutePath());
            }
        }

        // this is passed as the listener, so taps and long presses reach onItemClick and
        // onItemLongClick.
        waDownloadAdapterN=new WADownloadAdapterN(getActivity(),savedPaths,this);
        recycler.setAdapter(waDownloadAdapterN);
    }

    /**
     * Same gate as Menu1.store, except that any exception from the permission check here is
     * dropped without being logged.
     */
    public void store() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        loadFile();
                    } else {
                        try {
                            checkPermission();
                        } catch (Exception e) {
                        }
                    }
        }
    }

    /**
     * Loads only when both storage permissions are held; otherwise both are requested.
     */
    public void checkPermission() throws IOException {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadFile();
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,},
                REQUEST_STORAGE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (REQUEST_STORAGE_PERMISSION == requestCode) {
            // Expects two results, one per permission asked for, and checks only the first, write,
            // before loading.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFile();
            } else {
                Toast.makeText(getActivity(), " Permission denied.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the full view for the tapped position, an index into savedPaths. The position is sent
     * under the key positon, and the receiving activity must read it by that exact name.
     */
    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(getActivity(), WAShowImageActivity.class);
        intent.putExtra("positon",pos);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_slide);
    }

    @Override
    public void onItemLongClick(int pos) {
        // Rebuilds the menu so onCreateOptionsMenu can show the selection group. selectionMode is set
        // in the same call, before the menu is rebuilt.
        getActivity().invalidateOptionsMenu();
        selectionMode=true;
        // Adds the pressed path, not its index, to the shared selection, then redraws every cell
        // so the selection marks show.
        WADownloadAdapterN.selectedimg.add(savedPaths.get(pos));
        waDownloadAdapterN.notifyDataSetChanged();
    }

    /**
     * Deletes every selected path on a background thread while a progress dialog is shown;
     * onPostExecute clears the selection and reloads the folder on the main thread.
     */
    class AsyncTaskRunner extends AsyncTask<String, String, String>
    {
        ProgressDialog dialog;
        protected String doInBackground(String... strings)
        {
                if(WADownloadAdapterN.selectedimg.size()>0){
                    // Each selected path is passed to Utils.DeleteRecursive in turn, with the
                    // activity as context.
                    for(int i=0;i<WADownloadAdapterN.selectedimg.size();i++){
                        Utils.DeleteRecursive(getActivity(),new File(WADownloadAdapterN.selectedimg.get(i)));
                    }
                }

            return null;
        }

        protected void onPreExecute() {
            // Created and shown on the main thread before doInBackground starts.
            dialog = new ProgressDialog(getActivity());
            dialog.show();
        }

        protected void onPostExecute(String result)
        {
                // The screen may have gone while the files were deleted; its dialog went with it.
                if (!isAdded()) {
                    return;
                }
                dialog.dismiss();
                // The selection is cleared before loadFile so the new adapter starts with nothing
                // marked.
                WADownloadAdapterN.selectedimg.clear();
                loadFile();
                // After a delete, customMenu is shown and showMenu hidden. The next options-menu
                // rebuild resets this from selectionMode.
                menu_2.setGroupVisible(R.id.customMenu, true);
                menu_2.setGroupVisible(R.id.showMenu, false);
        }
        protected void onProgressUpdate(String... strings)
        {
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return, since other screens may have changed savedPaths or the selection while
        // this fragment was paused.
        if(waDownloadAdapterN!=null) {
            waDownloadAdapterN.notifyDataSetChanged();
        }
    }
}
