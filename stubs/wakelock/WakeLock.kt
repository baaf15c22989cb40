// Stand-in for the media player library's wake lock tasks.
package wakelock

class WakeLockTask(val controller: Any?)
