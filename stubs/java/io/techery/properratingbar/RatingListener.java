// Stand-in for the rating bar library's RatingListener, written for this project: told when a star is tapped.
package io.techery.properratingbar;

public interface RatingListener {
    void onRatePicked(ProperRatingBar ratingBar);
}
