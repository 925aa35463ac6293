/*
 * Names each statistics thread "StatisticsTask #n", counting from 1 per factory. Each executor
 * builds its own factory, so the numbering restarts with every new executor.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class StatisticsThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "StatisticsTask #" + threadCount.getAndIncrement());
    }
}
