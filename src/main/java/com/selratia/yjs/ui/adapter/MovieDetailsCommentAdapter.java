/*
 * Shows a comment list under a fixed header row that carries the comment count. The header is
 * inflated once in the constructor and returned for position 0. Comment i therefore sits at
 * position i+1, and getCount adds one to the list size. setComments updates the header text and
 * the list together. Comment rows recycle a ViewHolder through the view tag, and each avatar falls
 * back to a second image field when the first is empty.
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
import com.selratia.yjs.data.entity.Comments;
import com.selratia.yjs.utils.ImageLoaderOption;
import com.selratia.yjs.utils.TimeUtil;

import java.util.List;

public class MovieDetailsCommentAdapter extends BaseAdapter {
    /**
     * TYPE_HEADER is compared with the row position in getView, which fixes the header at row 0.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_COMMENT = 1;

    private Activity activity;
    private LayoutInflater inflater;
    private String avatarUrlTemplate = new String("http://www.app-host.example/images/stock/CODE.jpg");
    private List<Comments> comments;
    private View headerView;
    private TextView commentCountView;

    public MovieDetailsCommentAdapter(Activity activity){
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.headerView = inflater.inflate(R.layout.television_details_comment_list_oneline, null);
        this.commentCountView = (TextView) headerView.findViewById(R.id.movie_details_comment);
    }


    /**
     * commentCount is written into the header separately from the list, so the number shown need
     * not match the rows loaded.
     */
    public void setComments( List<Comments> comments, int commentCount){
        this.comments = comments;
        commentCountView.setText("评论(" + commentCount + ")");
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The header row is counted even when no comments have been set.
        if(comments == null)
            return 1;
        return comments.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(position == TYPE_HEADER){
            return headerView;
        }else{
            ViewHodler holder = null;
            // A recycled view may be the shared header, which carries no ViewHolder tag, so a
            // fresh comment row is inflated instead of reusing it.
            if(convertView == null || convertView == headerView){
                holder = new ViewHodler();
                convertView = inflater.inflate(R.layout.movie_details_list_body, null);
                holder.avatar = (ImageView)convertView.findViewById(R.id.comment_user_image);
                holder.userName = (TextView)convertView.findViewById(R.id.movie_details_humen_name);
                holder.date = (TextView)convertView.findViewById(R.id.movie_details_humen_comment_date);
                holder.content = (TextView)convertView.findViewById(R.id.movie_details_humen_comment_context);
                holder.fromImage = (ImageView)convertView.findViewById(R.id.from_image);
                convertView.setTag(holder);
            }else{
                holder = (ViewHodler)convertView.getTag();
            }

            // Shifts by one to skip the header: position 1 reads comments.get(0).
            Comments comment = comments.get(position-1);

            String avatarUrl = comment.commentUser.headImg;

            // A null or empty headImg falls back to openImg.
            if(avatarUrl == null || "".equals(avatarUrl)){
                avatarUrl = comment.commentUser.openImg;
            }

            ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, ImageLoaderOption.movieUserImageOptions);
            holder.userName.setText(comment.commentUser.nickName);
            holder.date.setText(TimeUtil.formatDateTime(comment.date));
            holder.content.setText(comment.comment);
        }

        return convertView;
    }

    class ViewHodler{
        ImageView avatar;
        TextView userName;
        TextView date;
        TextView content;
        ImageView fromImage;
    }
}
