/*
 * Lets the user write a comment on one movie-date activity, choose tags and give a
 * one-to-five-star score, then post it. The activity id comes from the intent. The text watcher
 * caps the comment at 600 weighted units and keeps the remaining-count label up to date. The
 * commit menu item rejects blank text; otherwise submitComment posts the comment with the user
 * token. On success it posts an event string on the default EventBus and closes the screen.
 */
package com.selratia.yjs.ui.activity.moviedate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.SystemHelper;
import com.app.view.TagLayout;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTMovieDateAddComment;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.adapter.CommentTagAdapter;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 影约-写评论界面
 */
public class MovieDateCommentActivity extends BaseTopBarDelayActivity {

    private TextView countText;
    private EditText commentEdit;

    private CommentTagAdapter tagAdapter;

    private ImageView[] scoreImages;
    private String activityId;
    /**
     * Stays 0 until a star is tapped, so a comment sent without tapping carries score 0. Otherwise
     * it is 2, 4, 6, 8 or 10.
     */
    private int score;

    @Override
    protected void initData() {
        activityId = getIntent().getStringExtra("activityId");
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_moviedate_comment, null);

        commentEdit = (EditText) view.findViewById(R.id.editComment);
        countText = (TextView) view.findViewById(R.id.txtCount);
        commentEdit.addTextChangedListener(textWatcher);

        TagLayout tagLayout = (TagLayout) view.findViewById(R.id.layout_tag);
        tagAdapter = new CommentTagAdapter(this);
        tagLayout.setAdapter(tagAdapter);

        scoreImages = new ImageView[5];
        scoreImages[0] = (ImageView) view.findViewById(R.id.image_1);
        scoreImages[1] = (ImageView) view.findViewById(R.id.image_2);
        scoreImages[2] = (ImageView) view.findViewById(R.id.image_3);
        scoreImages[3] = (ImageView) view.findViewById(R.id.image_4);
        scoreImages[4] = (ImageView) view.findViewById(R.id.image_5);
        for (int i = 0; i < scoreImages.length; i++) {
            final int index = i;
            scoreImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping the third star (index 2) sets score 6, fills stars 0 to 2
                    // and empties stars 3 and 4.
                    score = (index + 1) * 2;
                    for (int j = 0; j < scoreImages.length; j++) {
                        if (j <= index) {
                            scoreImages[j].setImageResource(R.mipmap.abc_score_full);
                        } else {
                            scoreImages[j].setImageResource(R.mipmap.abc_score_none);
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle3(R.string.comment_write);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_right_txt, menu);
        MenuItem item = menu.findItem(R.id.txtMenu);
        item.setTitle(R.string.commit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A blank comment breaks out with this value still true, which consumes the click without
        // submitting.
        boolean isBack = true;
        switch (item.getItemId()) {
            case R.id.txtMenu:
                if (commentEdit.getText().toString().trim().isEmpty()) {
                    commentEdit.setError(getResources().getString(R.string.error_not_empty_comment));
                    break;
                }
                SystemHelper.hideSoftInput(this);
                // submitComment only starts the request; the screen closes later, in its success
                // callback.
                submitComment();
                // falls through to the default handling
            default:
                isBack = super.onOptionsItemSelected(item);
                break;
        }
        return isBack;
    }


    private void submitComment() {
        //构造参数
        HttpParams httpParams = new HttpParams();
        httpParams.put("activityId", activityId);
        httpParams.put("comment", commentEdit.getText().toString().trim());
        httpParams.put("score", score + "");
        // Sends whatever tags the tag adapter reports as selected at submit time.
        httpParams.put("tags", tagAdapter.getSelectedTags());

        // The token header comes from UserManager. Null is passed as the callback's second
        // argument, where the mall screens pass the activity.
        OkHTTP.post(httpParams, new HttpHeaders("token", UserManager.getXdyToken()), new JSPOSTMovieDateAddComment(MovieDateCommentActivity.this, null, MovieDateCommentActivity.this,
                new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject obj) {
                        // Subscribers for this string can react to the new comment. finish is
                        // reached only from this callback, so the screen stays open until the post
                        // is parsed.
                        EventBus.getDefault().post("com.selratia.yjs.event.comment");
                        MovieDateCommentActivity.this.finish();
                    }
                }));
    }

    private TextWatcher textWatcher = new TextWatcher() {
        // Cursor positions captured after each change; the trimming loop moves both back one step
        // per deleted character.
        int selectionStart;
        int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = commentEdit.getSelectionStart();
            selectionEnd = commentEdit.getSelectionEnd();

            // Removing the watcher while trimming stops each delete from calling afterTextChanged
            // again. It is added back before the count label updates.
            commentEdit.removeTextChangedListener(this);
            // Deletes the character just before the cursor until the text fits, so pasted text
            // that runs over the limit loses its end at the insertion point.
            while (countWeightedLength(s.toString()) > 600) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            commentEdit.addTextChangedListener(this);

            updateCountText();
        }
    };


    /**
     * Characters with codes 1 through 126 count half and all others count one; the total is
     * rounded half up. For example, "abc" is 1.5 and becomes 2, "a中" also becomes 2, and "ab" is
     * 1.
     */
    private long countWeightedLength(CharSequence text) {
        double count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c > 0x0000 && c < 0x007F)) {
                count += 0.5;
            } else {
                count++;
            }
        }
        return Math.round(count);
    }

    private void updateCountText() {
        // Shows the units left, e.g. three ASCII letters leave 598.
        countText.setText(String.valueOf(600 - getCommentLength()));
    }

    private long getCommentLength() {
        return countWeightedLength(commentEdit.getText().toString());
    }
}
