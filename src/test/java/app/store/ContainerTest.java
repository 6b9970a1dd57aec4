/*
 * Checks that the number given to Container picks its storage class: 1 gives HashMap, 4 gives
 * OkHttp's RealConnectionPool, 5 gives LinkedHashSet and 0 gives ArrayDeque.
 */
package app.store;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashSet;

import okhttp3.internal.connection.RealConnectionPool;

public class ContainerTest {
    @Test
    public void eachTypeGivesItsStorageKind() {
        assertTrue(new Container(1).storage instanceof HashMap);
        assertTrue(new Container(4).storage instanceof RealConnectionPool);
        assertTrue(new Container(5).storage instanceof LinkedHashSet);
        assertTrue(new Container(0).storage instanceof ArrayDeque);
    }
}
