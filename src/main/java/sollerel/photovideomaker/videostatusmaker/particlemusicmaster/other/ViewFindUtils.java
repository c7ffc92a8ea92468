/*
 * Child view lookups: find casts findViewById's result to the caller's type, while hold stores
 * each found child in a SparseArray kept as the parent's tag. This requires the tag to be unused
 * or already that array, and it lets repeated lookups on the same parent skip the tree search.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.other;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T hold(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
