/*
 * Checks that ParallelTimeMeter counts running and finished intervals, keeps minimum, maximum and
 * average durations, calls newMaximumReached only when a duration beats the maximum, and that a
 * snapshot's time stands still while the live meter's keeps growing.
 */
package de.sytavia.sst.shared.lang.time;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParallelTimeMeterTest
{

  @Test
  void newMaximumIsReportedAndSnapshotTimeStandsStill() throws InterruptedException
  {
    List<Long> maxima = new ArrayList<>();
    ParallelTimeMeter meter = new ParallelTimeMeter()
    {
      @Override
      protected void newMaximumReached(long newMaximumDuration)
      {
        maxima.add(newMaximumDuration);
      }
    };
    meter.start();
    assertEquals(1, meter.getActiveIterations());
    Thread.sleep(50);
    meter.stop();
    meter.start();
    meter.stop();
    // The second, near-instant interval does not beat the first's 50 ms or more, so exactly one
    // maximum is reported.
    assertEquals(List.of(meter.getMaxDuration()), maxima);
    assertTrue(meter.getMaxDuration() >= 50);
    assertEquals(2, meter.getCompletedIterations());
    // With two intervals, the average is the midpoint of the minimum and the maximum.
    assertEquals((meter.getMinDuration() + meter.getMaxDuration()) / 2.0, meter.getAvgDuration());

    meter.start();
    ParallelTimeMeter snapshot = meter.snapshot();
    long frozen = snapshot.getTime();
    Thread.sleep(20);
    assertEquals(frozen, snapshot.getTime());
    // The third interval is still running, so the live meter's time has grown by at least the 20
    // ms slept.
    assertTrue(meter.getTime() >= frozen + 20);
  }
}
