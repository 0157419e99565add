/*
 * Opens the ad unit screen for a placement once its content arrives: it fills the placement's data
 * object with either a redirect URL or a base URL plus response body, turns on the progress
 * spinner, records the content view id, then attaches that object to an intent and starts the
 * activity in a new task.
 */
package com.tapjoy;

import android.content.Context;
import android.content.Intent;

import com.buongiorno.wrapper.StartActivity;
import com.tapjoy.internal.gs;

final class PlacementAdUnitLauncher implements gs {
    final TJCorePlacement placement;
    final String contentViewId;

    PlacementAdUnitLauncher(TJCorePlacement placement, String contentViewId) {
        this.placement = placement;
        this.contentViewId = contentViewId;
    }

    @Override
    public final void a(Context context, String url, String httpResponse) {
        // Without a response body the URL is treated as a redirect target
        if (httpResponse == null) {
            this.placement.c.setRedirectURL(url);
        } else {
            this.placement.c.setBaseURL(url);
            this.placement.c.setHttpResponse(httpResponse);
        }
        this.placement.c.setHasProgressSpinner(true);
        this.placement.c.setContentViewId(this.contentViewId);
        Intent intent = new Intent(this.placement.b_3, TJAdUnitActivity.class);
        // Every setter runs before this line, so the object attached here already carries the URL,
        // spinner flag and view id.
        intent.putExtra("placement_data", this.placement.c);
        // Android requires this flag when the given context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartActivity.startActivity(context, intent);
    }
}
