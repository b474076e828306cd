// Stands in for Play's in-app review manager: the review screen is an activity started for the prepared flow;
// launching with no prepared flow (null) throws.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public static final String ACTION_REVIEW = "com.google.android.play.core.review.REVIEW";

    private final String packageName;

    ReviewManager(String packageName) {
        this.packageName = packageName;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(packageName), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        activity.startActivity(new Intent(ACTION_REVIEW).putExtra("package", reviewInfo.packageName));
        return new Task<>(null, null);
    }
}
