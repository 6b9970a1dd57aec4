package app.pool;

import java.util.concurrent.TimeUnit;

import app.scheduling.Scheduler;

/**
 * Keeps up to maxIdle idle entries alive for keepAlive units, on the given scheduler.
 */
public final class KeepAlivePool {
    public final Scheduler scheduler;
    public final int maxIdle;
    public final long keepAlive;
    public final TimeUnit unit;

    public KeepAlivePool(Scheduler scheduler, int maxIdle, long keepAlive, TimeUnit unit) {
        this.scheduler = scheduler;
        this.maxIdle = maxIdle;
        this.keepAlive = keepAlive;
        this.unit = unit;
    }
}
