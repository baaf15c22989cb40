// Stand-in for the media player library's analytics events.
package analytics

import source.MediaPeriodKey

class EventTime(val realtimeMs: Long, val period: MediaPeriodKey?)

/** A deferred analytics-listener call. */
class AnalyticsEvent(val eventTime: EventTime, val data: Any?, val kind: Int)
