/*
 * Told when the user picks a rating on a ProperRatingBar.
 */
package com.app.view.properratingbar;

public interface RatingListener {

    void onRatingChanged(ProperRatingBar ratingBar);

}
