/*
 * Lets a signed-in user write a comment, or a reply to a comment, on a television item, and posts
 * it with the user token. The intent extras read in initData fix the target: CODE and NAME, an
 * optional commentId that makes it a reply, and the COMMENT_WITCH byte, which goes to
 * JSPOSTComment. While the user types, a text watcher keeps the text within 300 weighted
 * characters and refreshes the remaining-count view. The commit menu item sends the request, and
 * once the response is parsed the activity announces success with a local broadcast and closes.
 */
package com.selratia.yjs.ui.activity.television;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.SystemHelper;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTComment;
import com.selratia.yjs.okhttp.callback.JsonCallback;

import org.json.JSONObject;

/**
 * comment
 */

public class TelevisionCommentActivity extends BaseTopBarDelayActivity {


    private EditText contentEdit;
    private TextView countView;

    private String commentCode;
    private String commentName;
    private String replyCommentId;

    /**
     * Comes from the COMMENT_WITCH byte extra. Bundle.getByte yields 0 when the key is absent, and
     * the value goes unchanged to JSPOSTComment.
     */
    private byte commentType;

    @Override
    protected void initData() {
        super.initData();
        this.commentCode = this.getIntent().getStringExtra("CODE");
        this.commentName = this.getIntent().getStringExtra("NAME");
        // The null default means a plain comment. Further down, only a non-empty id is sent as
        // commentId.
        this.replyCommentId = this.getIntent().getExtras().getString("commentId",null);
        this.commentType = this.getIntent().getExtras().getByte("COMMENT_WITCH");
    }

    @Override
    protected View createContentView() {
        View  contentView = this.getLayoutInflater().inflate(R.layout.television_comment_activity_layout,null);
        contentEdit = (EditText) contentView.findViewById(R.id.television_activity_comment_content);
        countView = (TextView) contentView.findViewById(R.id.count);
        // The watcher is attached here, and its own afterTextChanged then removes and re-adds it
        // on every change.
        contentEdit.addTextChangedListener(textWatcher);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("评论");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.commit,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_commit:
                // Text that is only whitespace counts as empty, so it never reaches the request.
                // Returning true ends the handling with only the toast shown.
                if (contentEdit.getText().toString().trim().isEmpty()) {
                    ToastHelp.showToast(TelevisionCommentActivity.this,"评论不能为空");
                    return true;
                }
                SystemHelper.hideSoftInput(TelevisionCommentActivity.this);
                HttpParams paramsPost = new HttpParams();
                paramsPost.put("code",commentCode);
                paramsPost.put("name", commentName);
                paramsPost.put("comment", contentEdit.getText().toString().trim());
                // A null or empty replyCommentId leaves the commentId key out, which is what
                // separates a top-level comment from a reply.
                if (!TextUtils.isEmpty(replyCommentId)) {
                    paramsPost.put("commentId", replyCommentId);
                }
                OkHTTP.post(paramsPost,new HttpHeaders("token", UserManager.getToken()),
                        new JSPOSTComment(commentType,TelevisionCommentActivity.this,null,
                                TelevisionCommentActivity.this,new JsonCallback.OnParseJSCallBack<JSONObject>() {
                            @Override
                            public void onParsed(JSONObject jsonObject) {
                                // This action string must match the filter in
                                // TelevisionReplyCommentActivity, whose receiver resets to page 1
                                // and reloads the replies. finish is reached only through
                                // onParsed, so the typed text stays on screen unless a parsed
                                // response arrives.
                                LocalBroadcastManager
                                        .getInstance(TelevisionCommentActivity.this)
                                        .sendBroadcast(new Intent("com.selratia.yjs.televidion.comment.ok"));
                                finish();
                            }
                        }));
                break;
        }
        // Every menu item, not only commit, is reported as handled.
        return true;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();
            // Deleting from s would fire this watcher again. Detaching it first keeps the trimming
            // loop from re-entering itself.
            contentEdit.removeTextChangedListener(textWatcher);
            // Each pass removes the one character just before the cursor, until the weighted
            // length is 300 or less. For example, pasting text that gives 301 full-width
            // characters deletes one character left of the cursor and stops at 300.
            while (getTextLength(s.toString()) > 300) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            contentEdit.addTextChangedListener(textWatcher);
            updateCountView();
        }
    };

    // ASCII characters count as half a character, all others as one
    private long getTextLength(CharSequence s) {
        // Chars 1 to 126 add 0.5 and every other char adds 1, then the sum is rounded half up. So
        // 'ab中' gives 0.5+0.5+1 = 2, and 601 ASCII letters give 300.5, which rounds to 301 and
        // trips the 300 limit.
        double textLength = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0 && c < 127) {
                textLength += 0.5;
            } else {
                textLength++;
            }
        }

        return  Math.round(textLength);

    }

    private void updateCountView() {
        // Shows the characters left, which is 300 minus the weighted length. For example, 20
        // full-width characters leave 280.
        countView.setText(String.valueOf(300 - getInputLength()));
    }

    private long getInputLength() {
        return getTextLength(contentEdit.getText().toString());
    }
}
