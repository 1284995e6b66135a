/*
 * Shows a paged list of feedback entries, fetched with the user's token as a header, where each
 * row shows text, an avatar, an optional image, an optional voice clip and an optional reply. Page
 * 1 is loaded by loadData, by pull-to-refresh and by a posted EventBus string; load-more adds 1 to
 * pageNo and appends the next page, and every response overwrites pageNo and pageCount. Tapping a
 * row image grows a full-screen PhotoView out of the thumbnail's bounds, and tapping the photo
 * shrinks it back. The grow and shrink animations share thumbRect, photoScale and runningAnimator,
 * so the grow step must run before a close. Voice clips play through one MediaPlayer that is
 * created lazily, and each clip's length is cached under its path.
 */
package com.selratia.yjs.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Advice;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETSysAdvice;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.app.utils.ColorPhrase;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FeedbackList extends BaseNetViewFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;

    private BaseQuickAdapter adapter;

    /**
     * Total page count from the last response; it is compared with pageNo to decide when load-more
     * is finished.
     */
    private int pageCount;

    /**
     * Maps a clip path to its length in whole seconds, as a string. An entry is added only once
     * that clip has been prepared for playback, so a row shows an empty time until then.
     */
    private HashMap<String, String> soundDurations = new HashMap<>();

    /**
     * Created on the first play, reused for every later clip, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Set to true only in onPrepared. playVoice reads it to choose between starting a clip and
     * stopping one.
     */
    private boolean voicePlaying;

    /**
     * Length of the grow and shrink animations, in milliseconds.
     */
    private int animDuration = 300;

    private View contentView;

    private PhotoView photoView;

    /**
     * The tapped thumbnail's bounds in window coordinates, widened along one axis to match the
     * aspect ratio of the fragment view. Written by zoomToThumbnail and read again on close.
     */
    private Rect thumbRect;

    /**
     * The scale the photo starts from when it grows, kept so the close animation can shrink it
     * back to the same size.
     */
    private float photoScale;

    /**
     * Holds the animation that is running, so a new tap can cancel it first; both listeners set it
     * back to null.
     */
    private Animator runningAnimator;

    private float zoomRatio;

    /**
     * One-based page number. The request sends it, and the server's pageNo replaces it after each
     * response.
     */
    private int pageNo = 1;

    private boolean voiceEnabled = true;

    @Override
    protected void loadData() {
        // Requests page pageNo. It uses NETERROR_NORMAL, while the refresh paths use
        // NETERROR_NONE.
        HttpParams params = new HttpParams();
        params.put("pageNo", "" + pageNo);
        OkHTTP.get(params, new HttpHeaders("token", UserManager.getToken()), new JSGETSysAdvice(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject result) {
                // optInt gives 0 for a missing key. If pageCount is missing, 1 >= 0 holds below,
                // and load-more ends at once.
                pageNo = result.optInt("pageNo");
                pageCount = result.optInt("pageCount");

                showContentView();

                Gson gson = new Gson();
                List<Advice> adviceList = gson.fromJson(result.optString("adviceList"), new TypeToken<List<Advice>>() {
                }.getType());
                // Replaces all rows rather than appending, because this path loads the first page.
                adapter.setNewData(adviceList);

                // Example: pageNo 3 with pageCount 3 shows the end footer, so onLoadMoreRequested
                // is not asked for page 4.
                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                }
            }
        }));
    }

    @Override
    protected View createContentView(ViewGroup topView) {
        // Registers for onEvent. onDestroy unregisters only when contentView is set, which happens
        // only after this line has run.
        EventBus.getDefault().register(this);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.common_refresh_recycleview, topView, false);
        // Stacks the list and the photo overlay in one FrameLayout, both matching the parent. The
        // photo is added second, so it draws on top.
        FrameLayout layout = new FrameLayout(getActivity());
        photoView = new PhotoView(getActivity());
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {

                // Cancelling also runs that animation's listener, which clears runningAnimator
                // before the new set starts.
                if (runningAnimator != null) {
                    runningAnimator.cancel();
                }

                // Moves thumbRect into the fragment view's coordinates by subtracting its global
                // offset, then fits it to the view's aspect ratio again.
                fitRectToAspect();
                // Animate the four positioning/sizing properties in parallel,
                // back to their original values.
                AnimatorSet set = new AnimatorSet();

                // The list fades back from 0 to 1 while the photo travels to the thumbnail's
                // corner. The x and y animators give only end values, so each starts from the
                // property's current value.
                ObjectAnimator bgAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
                ObjectAnimator xAnim = ObjectAnimator.ofFloat(photoView, "x", thumbRect.left);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(photoView, "y", thumbRect.top);
                // The pivot was set to 0,0 when the photo grew, so scaling keeps the top-left
                // corner at x and y, which lines that corner up with thumbRect.
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(photoView, "scaleX", photoScale);
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(photoView, "scaleY", photoScale);


                set.play(bgAnim).with(xAnim).with(yAnim).with(scaleXAnim).with(scaleYAnim);

                set.setDuration(animDuration);
                set.setInterpolator(new DecelerateInterpolator());
                // Both end and cancel hide the overlay and clear runningAnimator, so the next
                // image tap starts from a hidden overlay.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        photoView.clearAnimation();
                        photoView.setVisibility(View.GONE);
                        runningAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        photoView.clearAnimation();
                        photoView.setVisibility(View.GONE);
                        runningAnimator = null;
                    }
                });
                set.start();
                // Stored after start so that a later tap can cancel it.
                runningAnimator = set;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(contentView, params);
        layout.addView(photoView, params);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Stays hidden until a row image is tapped.
        photoView.setVisibility(View.GONE);
        initRefreshLayout(contentView);
        initRecyclerView(contentView);
        return layout;
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned off while refreshing, so the two requests don't both change
                // pageNo.
                adapter.setEnableLoadMore(false);
                // Refresh always goes back to page 1 and replaces the rows.
                pageNo = 1;
                HttpParams params = new HttpParams();
                params.put("pageNo", "" + pageNo);
                OkHTTP.get(params, new HttpHeaders("token", UserManager.getToken()), new JSGETSysAdvice(getContext(), FeedbackList.this, FeedbackList.this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject result) {
                        pageNo = result.optInt("pageNo");
                        pageCount = result.optInt("pageCount");
                        Gson gson = new Gson();
                        List<Advice> replyAdviceList = gson.fromJson(result.optString("adviceList"), new TypeToken<List<Advice>>() {
                        }.getType());
                        adapter.setNewData(replyAdviceList);
                    }
                }) {
                    @Override
                    public void handleResult(boolean isCache, JSONObject data, Call call, Response response, Exception error) {
                        super.handleResult(isCache, data, call, response, error);
                        refreshLayout.setRefreshing(false);
                        if (pageNo >= pageCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.setEnableLoadMore(true);
                        }
                    }
                });
            }
        });
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no data; rows come from setNewData and addData.
        adapter = new BaseQuickAdapter<Advice, BaseViewHolder>(R.layout.item_advice_view, null) {

            // The two reply colours are read once, when the adapter is created, and not on every
            // bind.
            private int greenColor = FeedbackList.this.getActivity().getResources().getColor(R.color.common_green);
            private int grayColor = FeedbackList.this.getActivity().getResources().getColor(R.color.gray2);


            @Override
            protected void convert(BaseViewHolder holder, final Advice advice) {
                holder.setText(R.id.advice_nickName, advice.nickName);
                holder.setText(R.id.advice_date, advice.dateStr);
                holder.setText(R.id.advice_content, advice.content);

                //显示用户头像
                ImageViewUtils.loadHeadImage(FeedbackList.this.getContext(), holder.getView(R.id.advice_user_image), advice.headImg);

                // TextUtils.isEmpty covers both null and "", so either one hides the image view.
                if (TextUtils.isEmpty(advice.image)) {
                    holder.setVisible(R.id.advice_image, false);
                } else {
                    holder.setVisible(R.id.advice_image, true);
                    ImageViewUtils.loadImage(FeedbackList.this.getContext(), holder.getView(R.id.advice_image), advice.image);
                }

                if (TextUtils.isEmpty(advice.sound)) {
                    holder.setVisible(R.id.advice_voice_display_voice_layout, false);
                } else {
                    holder.setVisible(R.id.advice_voice_display_voice_layout, true);

                    // The voice layout is tagged with the clip path.
                    holder.getView(R.id.advice_voice_display_voice_layout).setTag(advice.sound);
                    // Shows the cached length followed by a seconds mark, for example "4″". Before
                    // the clip has been prepared, the text is empty.
                    if (soundDurations.containsKey(advice.sound)) {
                        holder.setText(R.id.advice_voice_display_voice_time, soundDurations.get(advice.sound) + "″");
                    } else {
                        holder.setText(R.id.advice_voice_display_voice_time, "");
                    }
                }

                holder.setOnClickListener(R.id.advice_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // zoomToThumbnail reads the image address from the view's tag, so the tag
                        // must be set before the call.
                        view.setTag(advice.image);
                        zoomToThumbnail(view);
                    }
                });

                holder.setOnClickListener(R.id.advice_voice_display_voice_play, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voiceEnabled) {
                            playVoice(advice.sound);
                        }
                    }
                });

                // The reply nickname is wrapped in braces, so ColorPhrase colours it green and the
                // rest gray. Example: nickname A and content ok give "{A}:ok", with A in green and
                // ":ok" in gray.
                if (advice.replyAdvice != null) {
                    holder.setText(R.id.reply_content, ColorPhrase.from("{" + advice.replyAdvice.nickName + "}" + ":" + advice.replyAdvice.content)
                            .withSeparator("{}").innerColor(greenColor).outerColor(grayColor).format());
                    holder.setVisible(R.id.reply_content, true);
                } else {
                    holder.setVisible(R.id.reply_content, false);
                }
            }
        };
        // A footer that shows the loading, failed and end states. This fragment receives
        // onLoadMoreRequested when the list scrolls to its end.
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Worked example: the view is 1080x1920 (ratio 0.5625) and the thumbnail is 200x200 with its
     * top at 500. 0.5625 is not greater than 1.0, so the else branch runs: zoomRatio = 200/1080 ≈
     * 0.185 and the adjustment is (1920*0.185-200)/2 ≈ 77.8. The int Rect fields then truncate top
     * to 422 and bottom to 777, which gives a 200x355 rectangle with the view's aspect ratio.
     */
    private void fitRectToAspect() {
        Rect destRect = new Rect();
        Point globalOffset = new Point();
        getView().getGlobalVisibleRect(destRect, globalOffset);
        thumbRect.offset(-globalOffset.x, -globalOffset.y);
        destRect.offset(-globalOffset.x, -globalOffset.y);

        //计算图片大小缩放的比例，使两者宽高比一致
        if ((float) destRect.width() / destRect.height() > (float) thumbRect.width() / thumbRect.height()) {
            //以y轴为参考
            zoomRatio = (float) thumbRect.height() / destRect.height();
            float adjustTop = (destRect.width() * zoomRatio - thumbRect.width()) / 2;
            thumbRect.left -= adjustTop;
            thumbRect.right += adjustTop;
        } else {
            //以x轴为参考
            zoomRatio = (float) thumbRect.width() / destRect.width();
            float adjustTop = (destRect.height() * zoomRatio - thumbRect.height()) / 2;
            thumbRect.top -= adjustTop;
            thumbRect.bottom += adjustTop;
        }
    }

    /**
     * Cancels any running animation first, so that only one set moves the photo at a time.
     */
    private void zoomToThumbnail(View view) {
        // If there's an animation in progress, cancel it immediately and
        // proceed with this one.
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        //初始化顶端view位置
        thumbRect = new Rect();
        Rect finalBounds = new Rect();
        int[] globalOffset = new int[2];
        // Records the thumbnail's position in the window. The fragment view's offset is subtracted
        // further down to get coordinates inside the overlay.
        view.getLocationInWindow(globalOffset);
        thumbRect.left = globalOffset[0];
        thumbRect.right = thumbRect.left + view.getWidth();
        thumbRect.top = globalOffset[1];
        thumbRect.bottom = thumbRect.top + view.getHeight();
        Point viewOffset = new Point();
        getView().getGlobalVisibleRect(finalBounds, viewOffset);

        //计算图片大小缩放的比例，使两者宽高比一致
        if ((float) finalBounds.width() / finalBounds.height() > (float) thumbRect.width() / thumbRect.height()) {
            //以y轴为参考
            zoomRatio = (float) thumbRect.height() / finalBounds.height();
            float adjustTop = (finalBounds.width() * zoomRatio - thumbRect.width()) / 2;
            thumbRect.left -= adjustTop;
            thumbRect.right += adjustTop;
        } else {
            //以x轴为参考
            zoomRatio = (float) thumbRect.width() / finalBounds.width();
            float adjustTop = (finalBounds.height() * zoomRatio - thumbRect.height()) / 2;
            thumbRect.top -= adjustTop;
            thumbRect.bottom += adjustTop;
        }
        // The overlay is made visible before the image from the tag is loaded into it.
        photoView.setVisibility(View.VISIBLE);
        ImageViewUtils.loadImage(getContext(), photoView, (String) view.getTag());

        // This one-millisecond set moves the pivot to 0,0, so the scale animation below grows from
        // the top-left corner, and sets alpha to 1 in case an earlier close left it lower.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1);
        set.play(ObjectAnimator.ofFloat(photoView, "pivotX", 0f))
                .with(ObjectAnimator.ofFloat(photoView, "pivotY", 0f))
                .with(ObjectAnimator.ofFloat(photoView, "alpha", 1f));
        set.start();

        AnimatorSet set2 = new AnimatorSet();
        // The list fades from 1 to 0 while the photo moves from the thumbnail's corner, relative
        // to the fragment view, to 0,0 and scales from zoomRatio up to 1.
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(photoView, "x", thumbRect.left - viewOffset.x, 0f);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(photoView, "y", thumbRect.top - viewOffset.y, 0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(photoView, "scaleX", zoomRatio, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(photoView, "scaleY", zoomRatio, 1f);

        set2.play(bgAnim).with(xAnim).with(yAnim).with(scaleXAnim).with(scaleYAnim);
        set2.setDuration(animDuration);
        set2.setInterpolator(new DecelerateInterpolator());
        set2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runningAnimator = null;
            }
        });
        set2.start();
        runningAnimator = set2;
        // Saved so that the close animation can shrink the photo back to this scale.
        photoScale = zoomRatio;
    }

    /**
     * EventBus 2 finds this method by its onEvent name and calls it for each posted String. By
     * default it runs on the posting thread, so the view calls here need the post to come from the
     * main thread.
     */
    public void onEvent(String action) {
        if ("com.selratia.yjs.action.feedback".equals(action)) {
            // Shows the spinner from code, then does the same page-1 reload that pull-to-refresh
            // does.
            refreshLayout.setRefreshing(true);
            adapter.setEnableLoadMore(false);
            pageNo = 1;
            HttpParams params = new HttpParams();
            params.put("pageNo", "" + pageNo);
            OkHTTP.get(params, new HttpHeaders("token", UserManager.getToken()), new JSGETSysAdvice(getContext(), this, this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                @Override
                public void onParsed(JSONObject result) {
                    pageNo = result.optInt("pageNo");
                    pageCount = result.optInt("pageCount");
                    Gson gson = new Gson();
                    List<Advice> replyAdviceList = gson.fromJson(result.optString("adviceList"), new TypeToken<List<Advice>>() {
                    }.getType());
                    adapter.setNewData(replyAdviceList);
                }
            }) {
                // Runs after the base class has handled the result. It hides the spinner and
                // either ends load-more or turns it back on.
                @Override
                public void handleResult(boolean isCache, JSONObject data, Call call, Response response, Exception error) {
                    super.handleResult(isCache, data, call, response, error);
                    refreshLayout.setRefreshing(false);
                    if (pageNo >= pageCount) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.setEnableLoadMore(true);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only if createContentView ran, since that is where registration happens.
        if (contentView != null) {
            EventBus.getDefault().unregister(this);
        }
        // Stops any clip first, then releases the player and clears the field so it is never used
        // again.
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void stopPlayback() {
        // stop() is called only while a clip is marked as playing.
        if (voicePlaying && mediaPlayer != null) {
            mediaPlayer.stop();
            voicePlaying = false;
        }
    }

    /**
     * Works as a toggle. When nothing is marked as playing, it loads and plays the clip at path;
     * otherwise it stops playback, even when the tap comes from a different row.
     */
    private void playVoice(final String path) {
        voiceEnabled = true;
        if (!voicePlaying) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stops the player and clears the flag, so the next tap starts a fresh
                        // prepare and does not stop anything.
                        mediaPlayer.stop();
                        voicePlaying = false;
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        voicePlaying = false;
                        // Returning true marks the error as handled, so the completion listener is
                        // not called for it.
                        return true;
                    }
                });
            }
            try {
                // reset() returns the reused player to its idle state, which setDataSource
                // requires after an earlier clip.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        voicePlaying = true;
                        // getDuration is in milliseconds and integer division truncates, so 4700
                        // ms is stored as "4". Refreshing every row lets the bound row show the
                        // new length.
                        soundDurations.put(path, Integer.toString(mp.getDuration() / 1000));
                        adapter.notifyDataSetChanged();
                    }
                });
                // Preparation runs in the background, and playback starts in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (mediaPlayer != null) {
                // If the player is not actually playing, only the flag is cleared.
                if (mediaPlayer.isPlaying()) {
                    voicePlaying = false;
                    mediaPlayer.stop();
                } else {
                    voicePlaying = false;
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is turned off while a page loads, so a refresh cannot reset pageNo
        // during the request. handleResult turns it back on.
        refreshLayout.setEnabled(false);
        // The page number is raised before the request. For example, pageNo 2 asks for page 3, and
        // if the request fails, onError takes it back to 2.
        pageNo++;
        HttpParams params = new HttpParams();
        params.put("pageNo", "" + pageNo);
        OkHTTP.get(params, new HttpHeaders("token", UserManager.getToken()), new JSGETSysAdvice(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject result) {
                pageNo = result.optInt("pageNo");
                pageCount = result.optInt("pageCount");

                Gson gson = new Gson();
                List<Advice> adviceList = gson.fromJson(result.optString("adviceList"), new TypeToken<List<Advice>>() {
                }.getType());
                // New rows are appended and the footer returns to idle. If this was the last page,
                // the footer then switches to the end state.
                adapter.addData(adviceList);
                adapter.loadMoreComplete();

                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                }
            }
        }) {
            @Override
            public void handleResult(boolean isCache, JSONObject data, Call call, Response response, Exception error) {
                super.handleResult(isCache, data, call, response, error);
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onError(boolean isCache, Call call, Response response, Exception error) {
                super.onError(isCache, call, response, error);
                // Restores the page number and shows the failed footer, so tapping the footer asks
                // for the same page again.
                pageNo--;
                adapter.loadMoreFail();
            }
        });
    }

}
