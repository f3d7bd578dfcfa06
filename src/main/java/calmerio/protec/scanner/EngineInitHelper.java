package calmerio.protec.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import calmerio.avengine.Engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The initializing flag is read and written only while holding lock, so at most one caller starts
 * Engine initialization at a time.
 */
public class EngineInitHelper {
    private static final Object lock = new Object();
    private static boolean initializing = false;

    /**
     * Delivers the engine on the main thread, or null when initializeAsync reports failure. Each
     * call creates its own single-thread executor.
     */
    public static void getReadyEngineAsync(Context context, Consumer<Engine> callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Engine engine = Engine.getInstance();
            if (engine.isInitialized()) {
                // Već je inicijalizovan — callback odmah sa engine-om
                new Handler(Looper.getMainLooper()).post(() -> callback.accept(engine));
                executor.shutdown();
                return;
            }

            // Check-and-set under lock, so only the first caller starts init and later callers
            // wait.
            synchronized (lock) {
                if (initializing) {
                    // Neko već inicijalizuje — čekaj da završi, i onda callback
                    while (initializing && !engine.isInitialized()) {
                        try {
                            // The timed wait releases lock and re-checks isInitialized every 100
                            // ms, so a missed notifyAll only delays the callback.
                            lock.wait(100);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                    final Engine result = engine.isInitialized() ? engine : null; // null when initialization failed
                    new Handler(Looper.getMainLooper()).post(() -> callback.accept(result));
                    executor.shutdown();
                    return;
                }
                // Niko ne radi inicijalizaciju, možeš da je pokreneš
                initializing = true;
            }

            // Pozovi tvoj async init pozadinski (na svom backend thread-u)
            engine.initializeAsync(context.getApplicationContext(), success -> {
                // Clear the flag before notifying, so woken waiters see no init in progress.
                synchronized (lock) {
                    initializing = false;
                    lock.notifyAll(); // pusti sve koje čekaju
                }
                // Post callback kada je već završeno
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.accept(success ? engine : null); // null ako je greška
                });
            });
            executor.shutdown();
        });
    }

    /**
     * Blocking variant. Returns null if the engine is not ready within maxWaitMs, counted from
     * entry and including any time spent initializing here.
     */
    public static Engine getReadyEngine(Context context, int maxWaitMs) {
        long start = System.currentTimeMillis();
        Engine engine = Engine.getInstance();
        if (engine.isInitialized()) {
            return engine; // već je inicijalizovan
        }

        synchronized (lock) {
            if (initializing) {
                // Ako drugi thread već inicijalizuje, čekaj
                while (!engine.isInitialized() && (System.currentTimeMillis() - start) < maxWaitMs) {
                    try {
                        lock.wait(50);
                    } catch (InterruptedException ignored) {}
                }
            } else {
                if (!engine.isInitialized()) {
                    initializing = true;
                    // The finally block clears the flag and wakes waiters even if initialize
                    // throws.
                    try {
                        // Blokirajuća inicijalizacija
                        engine.initialize(context.getApplicationContext());
                    } finally {
                        initializing = false;
                        lock.notifyAll();
                    }
                }
            }
        }

        // Finalna provera, čeka dok engine nije spreman ili dok ne istekne timeout
        while (!engine.isInitialized() && (System.currentTimeMillis() - start) < maxWaitMs) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {}
        }

        if (!engine.isInitialized()) {
            Log.e("EngineInitHelper", "Engine nije inicijalizovan ni nakon " + maxWaitMs + "ms!");
            return null;
        }
        return engine;

    }
}
