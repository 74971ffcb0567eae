/*
 * Checks that ParallelTimeMeter counts overlapping iterations from two threads, tracks their min,
 * max and average durations, and that a snapshot stays unchanged while the meter goes on.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ParallelTimeMeterTest
  {

  @Test
  void countsIterationsAndTheirDurations() throws InterruptedException
    {
    ParallelTimeMeter meter = new ParallelTimeMeter();
    meter.start();
    // The other thread runs a whole iteration while main's is open, leaving one active after join.
    Thread other = new Thread(() -> {meter.start(); meter.stop();});
    other.start();
    other.join();
    assertEquals(1, meter.getActiveIterations());
    // The sleep makes main's iteration the longest, at least 50 ms, and the other thread's the
    // shortest.
    Thread.sleep(50);
    meter.stop();
    assertEquals(0, meter.getActiveIterations());
    assertEquals(2, meter.getCompletedIterations());
    assertTrue(meter.getMaxDuration() >= 50);
    assertTrue(meter.getMinDuration() < 50);
    assertEquals((meter.getMinDuration() + meter.getMaxDuration()) / 2.0, meter.getAvgDuration());
    assertTrue(meter.getTime() >= 50);

    ParallelTimeMeter snapshot = meter.snapshot();
    meter.start();
    meter.stop();
    assertEquals(2, snapshot.getCompletedIterations());
    assertEquals(3, meter.getCompletedIterations());
    }
  }
