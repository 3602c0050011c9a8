package com.solmedor.stylect.background_jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.solmedor.stylect.Utils.ApiCommunicator;

/**
 * Pushes the stored user (Preferences) to the server
 */
public class PushUserJob extends Job {

    public PushUserJob() {
        // Priority 1, persisted and needs network, like SyncLikes.
        super(new Params(1).requireNetwork().persist());
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        new ApiCommunicator().pushUser();
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
