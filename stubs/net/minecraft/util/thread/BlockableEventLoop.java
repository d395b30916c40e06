// Stand-in for Minecraft's BlockableEventLoop.
package net.minecraft.util.thread;

import com.mojang.logging.LogUtils;

import java.util.concurrent.*;
import java.util.function.Supplier;

import org.slf4j.Logger;

public abstract class BlockableEventLoop implements Executor {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread thread;
    private volatile boolean running = true;
    private boolean realTime;

    /**
     * Owns a daemon thread that it starts itself, whereas Minecraft's event loop has no thread of
     * its own.
     */
    protected BlockableEventLoop(String name) {
        thread = new Thread(this::run, name);
        thread.setDaemon(true);
    }

    public void startLoop(boolean realTime) {
        this.realTime = realTime;
        thread.start();
    }

    private void run() {
        long nextTick = System.nanoTime();
        while (running) {
            try {
                // The loop itself ticks only when realTime is set and no task arrives before the
                // next 50 ms mark.
                Runnable task = tasks.poll(realTime ? Math.max(0, nextTick - System.nanoTime()) : 1_000_000_000L, TimeUnit.NANOSECONDS);
                if (task != null) {
                    task.run();
                } else if (realTime) {
                    tick();
                    nextTick += 50_000_000L;
                }
            } catch (Throwable t) {
                LOGGER.error("Error on {}", thread.getName(), t);
            }
        }
    }

    protected abstract void tick();

    public boolean isSameThread() { return Thread.currentThread() == thread; }

    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        if (isSameThread()) return CompletableFuture.completedFuture(task.get());
        CompletableFuture<V> future = new CompletableFuture<>();
        tasks.add(() -> {
            try {
                future.complete(task.get());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    public void executeBlocking(Runnable task) {
        submit(() -> {
            task.run();
            return null;
        }).join();
    }

    public void runTicks(int count) {
        executeBlocking(() -> {
            for (int i = 0; i < count; i++) tick();
        });
    }

    public void halt() { executeBlocking(() -> running = false); }
}
