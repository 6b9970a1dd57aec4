package app.scheduling;

public final class Scheduler {
    /**
     * The scheduler shared by every pool.
     */
    public static final Scheduler instance = new Scheduler();
}
