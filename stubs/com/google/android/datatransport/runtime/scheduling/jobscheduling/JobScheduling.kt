// Stand-in for the data transport library's job scheduler service.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService
import app.async.DispatchRunnable

class JobInfoSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        DispatchRunnable(22, this, params).run()
        return true
    }

    override fun onStopJob(params: JobParameters) = true
}
