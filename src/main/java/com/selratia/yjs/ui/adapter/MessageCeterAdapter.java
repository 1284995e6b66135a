/*
 * Lists Message entries with a title, date, content and read marker, collapsing the content to two
 * lines unless its position is marked expanded. getView records each position's content view and
 * expand-marker view in two parallel lists. A one-shot pre-draw listener then reads the laid-out
 * line count to show or hide the marker. expandedStates, a public map keyed by position, chooses
 * the line limit, and markAllRead overrides each message's status by hiding its read marker.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Message;
import com.selratia.yjs.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageCeterAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Message> messages;

    public MessageCeterAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setMessages(List<Message> messages){
        this.messages = messages;
        notifyDataSetChanged();
    }


    public SparseIntArray positionCache = new SparseIntArray();

    /**
     * Once set by markAllRead it is not cleared in this class, so read markers stay hidden for all
     * later binds.
     */
    private boolean allRead = false;

    public void markAllRead(){
        allRead = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(messages == null)
            return 0;
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Indexed by list position and padded with nulls up to the highest position bound so far; each
     * slot holds the view most recently bound to that position.
     */
    List<TextView> contentViews = new ArrayList<TextView>();
    List<ImageView> endImages = new ArrayList<ImageView>();
    /**
     * A missing entry or false keeps two lines; true expands to the content's current line count.
     */
    public SparseArray<Boolean> expandedStates = new SparseArray<Boolean>();


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_center_item, null);
            viewHolder.readImage = (ImageView)convertView.findViewById(R.id.message_read_img);
            viewHolder.title = (TextView)convertView.findViewById(R.id.message_center_title);
            viewHolder.date = (TextView)convertView.findViewById(R.id.message_center_date);
            viewHolder.content = (TextView)convertView.findViewById(R.id.message_center_context);
            viewHolder.endImage = (ImageView)convertView.findViewById(R.id.message_center_end_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Grows both lists together so the set calls below stay in range: binding position 5 into
        // empty lists adds six null slots.
        while(contentViews.size() <= position){
            contentViews.add(null);
            endImages.add(null);
        }
        contentViews.set(position, viewHolder.content);
        endImages.set(position, viewHolder.endImage);

        viewHolder.title.setText(messages.get(position).title);
        viewHolder.date.setText(TimeUtil.formatDate(messages.get(position).sendTime));
        viewHolder.content.setText(messages.get(position).content);
        // The line count is known only after layout, so the check runs just before drawing and
        // then removes itself.
        viewHolder.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // hide the expand marker when the content fits in two lines
                if(contentViews.get(position).getLineCount() <= 2 ){
                    endImages.get(position).setVisibility(View.GONE);
                }else{
                    endImages.get(position).setVisibility(View.VISIBLE);
                }
                contentViews.get(position).getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this draw pass, so the frame is drawn again with the
                // marker visibility just set.
                return false;
            }
        });

        if(null == expandedStates.get(position)){
            viewHolder.content.setMaxLines(2);
        }else if(expandedStates.get(position)){
            viewHolder.content.setMaxLines(viewHolder.content.getLineCount());
        }else{
            viewHolder.content.setMaxLines(2);
        }

        // A status of "1" hides the unread marker, any other value shows it, and a null status
        // throws.
        if(messages.get(position).status.equals("1")){
            viewHolder.readImage.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.readImage.setVisibility(View.VISIBLE);
        }

        if(allRead){
            viewHolder.readImage.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class ViewHolder{
        ImageView readImage;
        TextView title;
        TextView date;
        TextView content;
        ImageView endImage;
    }
}
