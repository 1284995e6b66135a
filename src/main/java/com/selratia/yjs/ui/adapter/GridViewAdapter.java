/*
 * Shows the user's collected items in a grid, each grid_view_item cell holding an image loaded by
 * code, a title, and a delete icon that is visible only in edit mode. setCollects and setEditMode
 * change the state and refresh the grid. Tapping a delete icon reports the cell position and code
 * to the DeleteIconCallBack set through setDeleteIconCallBack. checkedStates is a public map from
 * position to checked flag that getCheckedIds reads.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Collects;
import com.selratia.yjs.ui.activity.user.UserCollectionActivity;
import com.selratia.yjs.utils.ImageLoaderOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {

    UserCollectionActivity activity;
    protected LayoutInflater inflater;
    private List<Collects> collects;
    
    // 是否编辑状态
    private boolean editMode;

    @Override
    public Object getItem(int position) {
        return getCollect(position);
    }

    // 选中保存集合
    public HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    // 删除子项点击事件
    public interface DeleteIconCallBack {
        void onDelete(int position, String code);
    }

    /**
     * Called without a null check, so it must be set before any delete icon is tapped.
     */
    DeleteIconCallBack deleteIconCallBack;

    private ImageLoader imageLoader;

    private String urlTemplate = new String("http://www.movieshares.example/images/stock/CODE.jpg");
    private String placeholderCode = new String("(code)");
    
    public GridViewAdapter(Activity activity) {
        // The cast throws ClassCastException for any Activity that is not a
        // UserCollectionActivity.
        this.activity = (UserCollectionActivity) activity;
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
    
    public void setCollects(List<Collects> collects) {
        this.collects = collects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setCollects supplies a list.
        return collects == null ? 0 : collects.size();
    }
    
    public Collects getCollect(int position) {
        return collects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public ImageView childImage;
        public ImageView deleteIcon;
        public TextView title;
        public String code;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_view_item, null);
            holder = new ViewHolder();
            holder.childImage = ((ImageView) convertView.findViewById(R.id.child_image));
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.child_collect_delete_icon);
            holder.title = (TextView) convertView.findViewById(R.id.movie_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on every bind, so it captures this call's position. It reads
        // holder.code at click time, and the next line has just set that value.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                deleteIconCallBack.onDelete(position, holder.code);
            }
        });
        holder.code = collects.get(position).code;
        // CODE in the template is replaced by the item code, and the image loads with the shared
        // movie image options.
        imageLoader.displayImage(urlTemplate.replace("CODE", holder.code), holder.childImage, ImageLoaderOption.movieImageOptions);
        holder.title.setText(collects.get(position).name);
        // INVISIBLE keeps the icon's space, so the cell layout does not shift when edit mode
        // toggles.
        holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Gathers the keys whose flag is true, in HashMap iteration order rather than position order.
     * A null flag would throw when it is unboxed.
     */
    public List<Integer> getCheckedIds() {
        List<Integer> checkedIds = new ArrayList<Integer>();
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                checkedIds.add(entry.getKey());
            }
        }
        return checkedIds;
    }

    public void setDeleteIconCallBack(DeleteIconCallBack deleteIconCallBack) {
        this.deleteIconCallBack = deleteIconCallBack;

    }
}
