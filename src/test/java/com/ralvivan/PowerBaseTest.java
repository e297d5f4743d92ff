/*
 * Checks the counting and locking beneath the power code, and holds helpers other tests use:
 * forgetSavedChoices, forgetScanner and node. A counted pin switches on with its first holder and
 * off only with its last. A process counter keeps one file per holder in a directory, so a hold by
 * another JVM is seen. Named locks and mutexes keep other threads out, and each conflict-query
 * table must let the thread holding the function lock still obtain. Holder runs in a child process
 * to hold a counter file from outside.
 */
package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Runs inside stubs/device/run, where /sys and /data2 are the stand-in's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalServerSocket.class)
public class PowerBaseTest {
    /** Every product saves its choices in the one configuration file; each test starts without it. */
    public static void forgetSavedChoices() {
        // delete returns false when the file is absent; that is ignored, so a call with nothing
        // saved has no effect.
        new File("/data2/senter/product/configuration/module_configuration").delete();
    }

    /** As in a new process: BarcodeScanner and its model are made anew for the model saved then. */
    public static void forgetScanner() throws ReflectiveOperationException {
        // Both classes keep their instance in a static field named instance. Setting it to null
        // through reflection makes the next access build a new one.
        for (Class<?> singleton : new Class<?>[]{BarcodeScanner.class, BarcodeModel.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The node's value: a stream kept open writes one value after the other, so the last one counts. */
    public static char node(String path) throws IOException {
        // Reads the whole file, trims it and keeps its last character. With 1 and then 0 written
        // through one open stream, the file holds 10 and node gives '0'. An empty file throws
        // StringIndexOutOfBoundsException, so callers that may meet one check the length first, as
        // NewlandEngine does.
        String content = new String(Files.readAllBytes(new File(path).toPath())).trim();
        return content.charAt(content.length() - 1);
    }

    @Test
    public void countedPinGoesOffOnlyWhenTheLastHolderLetsGo() throws Exception {
        // Two powerOnIfNeeded calls count two holders: after one powerOffIfNeeded the pin still
        // reads 1, and only the second brings it to 0.
        PowerPinCounter pin = PowerPinCounter.xt_ldo_bb_en;
        pin.powerOnIfNeeded();
        assertEquals('1', node(pin.getPin()));
        pin.powerOnIfNeeded();
        pin.powerOffIfNeeded();
        assertEquals('1', node(pin.getPin()));
        pin.powerOffIfNeeded();
        assertEquals('0', node(pin.getPin()));
        try {
            // powerOnDirectly throws IllegalStateException on a counted pin, so the counter stays
            // the only way to switch it.
            pin.powerOnDirectly();
            fail("a counted pin is switched only through its counter");
        } catch (IllegalStateException expected) {
        }
    }

    /** The other process: holds one file of the counter directory given until its input closes. */
    public static class Holder {
        /**
         * Prints held once the file is locked, so the parent knows when to count. Reading stdin to
         * its end keeps the hold until the parent closes the child's input, and only then does it
         * unlock.
         */
        public static void main(String[] args) throws Exception {
            LockedFile hold = LockedFile.acquire(new File(args[0]));
            System.out.println("held");
            System.out.flush();
            while (System.in.read() != -1) {
            }
            hold.unlock();
        }
    }

    @Test
    public void processCounterSeesAHoldOfAnotherProcess() throws Exception {
        // This process takes its own hold on the counter before the child starts.
        PinNode node = PinNode.open(PinNode.StorageZone.Data2, "PowerBaseTest.child");
        node.getHandle().lock();
        // A new JVM with this test's class path runs Holder on the same counter file path.
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), Holder.class.getName(),
                "/data2/senter/private/sdk/platform/counter/PowerBaseTest.child").start();
        // Once the child reports held: size gives this process's 1 hold, countFiles sees 2 files,
        // and countStaleFiles gives 1.
        assertEquals("held", new BufferedReader(new InputStreamReader(child.getInputStream())).readLine());
        assertEquals(1, node.getHandle().size());
        assertEquals(2, node.getHandle().countFiles());
        assertEquals(1, node.getHandle().countStaleFiles());
        // Closing the child's input ends its read loop, so it unlocks and exits; the stale count
        // then drops to 0.
        child.getOutputStream().close();
        assertTrue(child.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, node.getHandle().countStaleFiles());
        // Once this process unlocks too, no file is left in the directory.
        node.getHandle().unlock();
        assertEquals(0, node.getHandle().countFiles());
    }

    @Test
    public void namedLocksExcludeASecondHolderUntilReleased() throws Exception {
        ExecutorService other = Executors.newSingleThreadExecutor();
        // Held here, the lock makes another thread's tryLock(0) fail at once; after unlock that
        // thread gets it.
        NamedLock lock = NamedLock.threadLock("PowerBaseTest.lock");
        lock.lock();
        assertFalse(other.submit(() -> NamedLock.threadLock("PowerBaseTest.lock").tryLock(0)).get());
        lock.unlock();
        assertTrue(other.submit(() -> NamedLock.threadLock("PowerBaseTest.lock").tryLock(0)).get());
        try {
            // The lock now belongs to the other thread, so this thread's unlock throws
            // IllegalStateException, and the other thread releases it itself.
            lock.unlock();
            fail("a thread that doesn't hold the lock can't release it");
        } catch (IllegalStateException expected) {
        }
        other.submit(() -> NamedLock.threadLock("PowerBaseTest.lock").unlock()).get();

        // A mutex with the same name, made on another thread, can't be taken while this one holds
        // it; after the release a new one takes it and lets it go.
        LocalMutex mutex = new LocalMutex("PowerBaseTest.mutex");
        assertTrue(mutex.tryLock());
        assertFalse(other.submit(() -> new LocalMutex("PowerBaseTest.mutex").tryLock()).get());
        mutex.unlock();
        assertTrue(other.submit(() -> {
            LocalMutex second = new LocalMutex("PowerBaseTest.mutex");
            boolean locked = second.tryLock();
            second.unlock();
            return locked;
        }).get());
        other.shutdown();
    }

    /** A conflict query and an obtain of each function table, run against each other. */
    @Test
    public void aConflictQueryWaitingForTheFunctionLockLetsItsHolderObtain() throws Exception {
        SystemPropertyHelper.set(DeviceHub.PRODUCT_PROPERTY, "ST927");
        // Entry i of queries and entry i of obtains use the same table, so the two arrays must
        // stay in step.
        Runnable[] queries = {
                () -> FunctionPower.findConflictsFor(DeviceHub.PowerType.Uhf),
                () -> FunctionPowerLock.getConflicts(DeviceHub.PowerType.Uhf),
                () -> FunctionPowerState.conflictsFor(DeviceHub.PowerType.Uhf),
                () -> FunctionPowerStatement.conflictsOf(DeviceHub.PowerType.Uhf),
                () -> FunctionPowerStatement2.getConflicts(DeviceHub.PowerType.Uhf),
                () -> FunctionPowerStatement3.getCollisions(DeviceHub.PowerType.Uhf),
                () -> PowerFunction.getConflictsFor(DeviceHub.PowerType.Uhf)};
        Runnable[] obtains = {
                () -> { FunctionPower.Uhf.obtain(); FunctionPower.Uhf.relinquish(); },
                () -> { FunctionPowerLock.Uhf.obtain(); FunctionPowerLock.Uhf.relinquish(); },
                () -> { FunctionPowerState.Uhf.obtain(); FunctionPowerState.Uhf.relinquish(); },
                () -> { FunctionPowerStatement.Uhf.obtain(); FunctionPowerStatement.Uhf.release(); },
                () -> { FunctionPowerStatement2.Uhf.obtain(); FunctionPowerStatement2.Uhf.relinquish(); },
                () -> { FunctionPowerStatement3.Uhf.obtain(); FunctionPowerStatement3.Uhf.relinquish(); },
                () -> { PowerFunction.Uhf.obtain(); PowerFunction.Uhf.relinquish(); }};
        // Taken by the same name the tables use for their function lock, so holding it here makes
        // a query wait.
        NamedLock functionLock = NamedLock.threadLock("functionLocker");
        ExecutorService holder = Executors.newSingleThreadExecutor();
        for (int i = 0; i < queries.length; i++) {
            Thread query = new Thread(queries[i]);
            Runnable obtain = obtains[i];
            // On the holder thread: take the function lock, start the query, spin until its thread
            // is parked, then obtain and relinquish on the same table while still holding the
            // lock.
            java.util.concurrent.Future<?> held = holder.submit(() -> {
                functionLock.lock();
                try {
                    query.start();
                    while (query.getState() != Thread.State.WAITING && query.getState() != Thread.State.TIMED_WAITING) {
                        Thread.yield();
                    }
                    obtain.run();
                } finally {
                    functionLock.unlock();
                }
            });
            // Each step is bounded at 10 seconds, so a table that blocks fails with its index
            // instead of hanging the run.
            held.get(10, TimeUnit.SECONDS);
            query.join(10000);
            assertFalse("table " + i + " answers once the lock is free", query.isAlive());
        }
        holder.shutdown();
    }

    @Test
    public void anInterruptedLockWaitStillTakesTheLockOnceAnotherProcessLetsGo() throws Exception {
        // Covers a thread lock and a process lock; the instanceof check chooses each one's name.
        for (final NamedLock lock : new NamedLock[]{NamedLock.threadLock("PowerBaseTest.interrupted"), NamedLock.processLock("PowerBaseTest.interrupted2")}) {
            String path = lock instanceof LocalSocketLock ? "PowerBaseTest.interrupted2" : "PowerBaseTest.interrupted";
            // The other process holds the lock's name.
            android.net.LocalServerSocket other = new android.net.LocalServerSocket("MockMutexByLsc." + path);
            final java.util.concurrent.atomic.AtomicBoolean taken = new java.util.concurrent.atomic.AtomicBoolean();
            Thread waiting = new Thread(() -> {
                lock.lock();
                taken.set(true);
                lock.unlock();
            });
            waiting.start();
            // Interrupted 200 ms into its wait, the thread must go on waiting. Closing the socket
            // 200 ms later frees the name, and lock must then return, so taken is set within the
            // 5-second join.
            Thread.sleep(200);
            waiting.interrupt();
            Thread.sleep(200);
            other.close();
            waiting.join(5000);
            assertTrue(path + " is taken after the release", taken.get());
        }
    }

    @Test
    public void pppoeAccountIsSavedAndStateRead() throws Exception {
        // Both handle getters return null; the account and state calls below run without them.
        PppoeControl control = new PppoeControl() {
            @Override
            public DeviceHub.BarcodeDeviceHolder getPowerHandle() {
                return null;
            }

            @Override
            public DeviceHub.LfDeviceHolder getHandles() {
                return null;
            }
        };
        // The saved account reads back as the same two strings in the same order.
        control.savePppoeAccount("alice", "s3cret");
        assertArrayEquals(new String[]{"alice", "s3cret"}, control.getPppoeAccount());
        // Before the test writes ppp0's operstate the state is NO_DIAL; with the file reading
        // unknown it is DIAL_SUCCESS.
        assertEquals(PppoeControl.PppoeCodes.NO_DIAL, control.checkPppoeState());
        Files.write(new File("/sys/class/net/ppp0/operstate").toPath(), "unknown\n".getBytes());
        assertEquals(PppoeControl.PppoeCodes.DIAL_SUCCESS, control.checkPppoeState());
        // Asking this control for Uhf's capabilities gives an empty set.
        Set<DeviceHub.PowerType> none = control.getCapabilities(DeviceHub.PowerType.Uhf);
        assertTrue(none.isEmpty());
    }
}
