// Stand-in for play-services-location's LocationRequest: a plain value built by its Builder.
package com.google.android.gms.location;

public final class LocationRequest {
    private final int priority;
    private final long intervalMillis;
    private final long minUpdateIntervalMillis;
    private final long maxUpdateDelayMillis;
    private final boolean waitForAccurateLocation;

    private LocationRequest(Builder b) {
        priority = b.priority;
        intervalMillis = b.intervalMillis;
        minUpdateIntervalMillis = b.minUpdateIntervalMillis;
        maxUpdateDelayMillis = b.maxUpdateDelayMillis;
        waitForAccurateLocation = b.waitForAccurateLocation;
    }

    public int getPriority() { return priority; }
    public long getIntervalMillis() { return intervalMillis; }
    public long getMinUpdateIntervalMillis() { return minUpdateIntervalMillis; }
    public long getMaxUpdateDelayMillis() { return maxUpdateDelayMillis; }
    public boolean isWaitForAccurateLocation() { return waitForAccurateLocation; }

    /**
     * Only these three setters exist here; the library's Builder also sets things such as the
     * duration, the maximum number of updates and the minimum update distance.
     */
    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private long minUpdateIntervalMillis;
        private long maxUpdateDelayMillis;
        private boolean waitForAccurateLocation = true;

        public Builder(int priority, long intervalMillis) {
            if (intervalMillis < 0) throw new IllegalArgumentException("intervalMillis must be >= 0");
            this.priority = priority;
            this.intervalMillis = intervalMillis;
            this.minUpdateIntervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            if (millis < 0) throw new IllegalArgumentException("minUpdateIntervalMillis must be >= 0");
            minUpdateIntervalMillis = millis;
            return this;
        }

        public Builder setMaxUpdateDelayMillis(long millis) {
            if (millis < 0) throw new IllegalArgumentException("maxUpdateDelayMillis must be >= 0");
            maxUpdateDelayMillis = millis;
            return this;
        }

        public Builder setWaitForAccurateLocation(boolean wait) {
            waitForAccurateLocation = wait;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
