package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** Lets background work (network, AsyncTask, services) finish and its results reach the main looper. */
public final class Waits {
    private Waits() {
    }

    /** Advances the paused main looper's clock in steps, with real time between them for other threads. */
    public static void settle(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
