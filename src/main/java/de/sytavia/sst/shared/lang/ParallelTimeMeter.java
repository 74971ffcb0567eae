/*
 * Measures iterations that may overlap across threads: start and stop bracket one iteration on the
 * same thread. Time accrues only while at least one iteration is active, so overlapping periods
 * are counted once. Each iteration's own duration feeds min, max and average.
 */
package de.sytavia.sst.shared.lang;

public class ParallelTimeMeter implements Cloneable
  {
  private final ThreadLocal<Long> actualDuration = new ThreadLocal<Long>();
  private int completedIterations = 0;
  private int parallelityLevel = 0;
  private long time = 0, startTime = -1, minDuration = Long.MAX_VALUE, maxDuration = Long.MIN_VALUE, totalDuration = 0;

  public synchronized void start()
    {
    long t = System.currentTimeMillis();
    // Each thread keeps its own start time, so stop must run on the thread that called start;
    // otherwise the ThreadLocal is empty and unboxing throws.
    actualDuration.set(t);
    if (parallelityLevel == 0)
      startTime = t;
    ++parallelityLevel;
    }

  public synchronized void stop()
    {
    long t = System.currentTimeMillis();
    --parallelityLevel;
    if (parallelityLevel == 0)
      {
      time += t - startTime;
      startTime = -1;
      }
    ++completedIterations;
    t -= actualDuration.get().longValue();
    if (t > maxDuration) maxDuration = t;
    if (t < minDuration) minDuration = t;
    totalDuration += t;
    }

  public int getCompletedIterations()
    {
    return completedIterations;
    }

  public int getActiveIterations()
    {
    return parallelityLevel;
    }

  public long getTime()
    {
    return time + (startTime < 0 ? 0 : System.currentTimeMillis() - startTime);
    }

  public long getMinDuration() {return minDuration;}

  public long getMaxDuration() {return maxDuration;}

  /**
   * Before any iteration completes this evaluates 0.0/0, which gives NaN.
   */
  public double getAvgDuration() {return (double)totalDuration / completedIterations;}

  public synchronized ParallelTimeMeter snapshot()
    {
    try
      {
      ParallelTimeMeter t = (ParallelTimeMeter)super.clone();
      // The copy folds the currently open interval into time and no longer counts live.
      t.startTime = -1;
      t.time = getTime();
      return t;
      }
    catch (CloneNotSupportedException e) {throw new RuntimeException(e);}
    }
  }
