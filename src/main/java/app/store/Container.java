package app.store;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

public class Container {

    public int type;
    public Object storage;

    // The type number selects which kind of storage is created.
    public Container(int type) {
        this.type = type;

        // Any type other than 1, 4 or 5, including 0, falls back to an ArrayDeque.
        switch (type) {
            case 1:
                storage = new HashMap<>();
                break;
            case 4:
                storage = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES);
                break;
            case 5:
                storage = new LinkedHashSet<>();
                break;
            default:
                storage = new ArrayDeque<>();
                break;
        }
    }

    public Container(int maxIdle, long keepAlive, TimeUnit unit) {
        // Type 4 always pairs with a RealConnectionPool in storage, as in the int constructor.
        type = 4;
        storage = new RealConnectionPool(TaskRunner.INSTANCE, maxIdle, keepAlive, unit);
    }

    public Container(RealConnectionPool pool) {
        type = 4;
        storage = pool;
    }
}
