/*
 * A row of five stars showing a score on the 10-point scale the app uses, each star standing for
 * 2 points: setRating(7.5f) fills round(7.5 / 2) = 4 stars. Once a RatingListener is set the stars
 * can be tapped: tapping star n (1 to 5) sets the rating to 2n, as MovieDateCommentActivity
 * scores, and tells the listener. Without a listener the bar only displays.
 */
package com.app.view.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selratia.yjs.R;

public class ProperRatingBar extends LinearLayout {

    private static final int TICKS = 5;
    private static final float POINTS_PER_TICK = 2f;

    private float rating;
    private RatingListener ratingListener;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TICKS; i++) {
            final int tick = i + 1;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ratingListener != null) {
                        setRating(tick * POINTS_PER_TICK);
                        ratingListener.onRatingChanged(ProperRatingBar.this);
                    }
                }
            });
            star.setClickable(false);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        updateStars();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
        updateStars();
    }

    /**
     * Sets the listener and makes the stars tappable.
     */
    public void setRatingListenerr(RatingListener listener) {
        this.ratingListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(listener != null);
        }
    }

    private void updateStars() {
        int filled = Math.round(rating / POINTS_PER_TICK);
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < filled ? R.mipmap.abc_score_full : R.mipmap.abc_score_none);
        }
    }
}
