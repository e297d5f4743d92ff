/*
 * A background thread samples a trigger node and a power node every 5 ms, keeps the last trigger
 * value, and on each high-to-low change while powered writes the next queued barcode with CR LF to
 * the engine end of a port. present queues barcodes from the test thread; close interrupts the
 * sampling thread and waits for it, so a test can use the engine in try-with-resources.
 */
package com.ralvivan;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Plays a pin-triggered serial engine on the stand-in's other end of a port: each time its trigger
 * node goes from high to low while its power node is 1, it answers with the next barcode and a line end.
 */
public final class NewlandEngine implements AutoCloseable {
    private final Thread thread;
    /**
     * Filled by present on the test thread and drained by the engine thread. A falling edge with
     * the queue empty writes nothing, and that edge is lost.
     */
    private final java.util.concurrent.LinkedBlockingQueue<String> barcodes = new java.util.concurrent.LinkedBlockingQueue<>();

    public NewlandEngine(final String powerNode, final String triggerNode, final String enginePort) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Answers on a falling edge only: the line must be seen released first.
                char last = '0';
                try (OutputStream port = new FileOutputStream(enginePort)) {
                    while (!Thread.currentThread().isInterrupted()) {
                        // A node the code has just opened is empty until its first write.
                        char now = new java.io.File(triggerNode).length() == 0 ? last : PowerBaseTest.node(triggerNode);
                        // An empty power node counts as unpowered, so nothing is answered before
                        // the power node is first written.
                        boolean powered = new java.io.File(powerNode).length() != 0 && PowerBaseTest.node(powerNode) == '1';
                        if (now == '0' && last != '0' && powered) {
                            // poll, not take: the loop must keep sampling edges even when nothing
                            // has been presented.
                            String barcode = barcodes.poll();
                            if (barcode != null) {
                                port.write((barcode + "\r\n").getBytes());
                                port.flush();
                            }
                        }
                        last = now;
                        Thread.sleep(5);
                    }
                } catch (IOException | InterruptedException | RuntimeException ignored) {
                }
            }
        }, "engine " + enginePort);
        thread.start();
    }

    /** ST927's engine: powered by scan_in_en, triggered by scan_trig, on /dev/ttyHSL2. */
    public static NewlandEngine onSt927() {
        return new NewlandEngine("/sys/devices/soc/soc:xt_dev/scan_in_en", "/sys/devices/soc/soc:xt_dev/scan_trig", "/dev/ttyHSL2.engine");
    }

    public void present(String barcode) {
        barcodes.add(barcode);
    }

    @Override
    public void close() throws InterruptedException {
        thread.interrupt();
        // join waits at most 2 seconds, so close returns even if the thread hasn't stopped.
        thread.join(2000);
    }
}
