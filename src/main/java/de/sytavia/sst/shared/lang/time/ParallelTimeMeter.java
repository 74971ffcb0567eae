package de.sytavia.sst.shared.lang.time;

/**
 * Klasse, die parallele Ausführungszeit von einem Programm zu messen vermag. Dabei muss man 
 * nicht wissen, wieviele Threads parallel aktiv sind und das Metern benutzen. Jeder Thread soll aber 
 * dieselbe Instanz nutzen.
 * 
 *
 */
public class ParallelTimeMeter implements Cloneable 
{
  
  private final ThreadLocal<Long> actualDuration = new ThreadLocal<Long>();
  private int completedIterations = 0;
  private int parallelityLevel = 0;
  private long time = 0;
  /**
   * startTime is -1 while no thread is measuring. minDuration and maxDuration keep their initial
   * extremes until the first stop.
   */
  private long startTime = -1, minDuration = Long.MAX_VALUE, maxDuration = Long.MIN_VALUE, totalDuration = 0;
  
  public synchronized void start()
  {
    Long t = System.currentTimeMillis();
    this.actualDuration.set(t);
    if(this.parallelityLevel == 0)
      this.startTime = t;
    this.parallelityLevel++;
  }
  
  /**
   * Each thread must call start before stop, because its own start time is read back here. time
   * counts wall-clock periods with at least one active thread once, while totalDuration adds every
   * run: runs 0-10 and 5-15 give time 15 and totalDuration 20.
   */
  public void stop()
  {
    Long newMaximum = null;
    synchronized(this)
    {
      long t = System.currentTimeMillis();
      this.parallelityLevel--;
      if(this.parallelityLevel == 0)
      {
        this.time += t - this.startTime;
        this.startTime = -1;
      }
      this.completedIterations++;
      t -= this.actualDuration.get();
      if(t > this.maxDuration)
      {
        this.maxDuration = t;
        newMaximum = t;
      }
      if(t < this.minDuration)
        this.minDuration = t;
      this.totalDuration += t;
    }
    // Called after leaving the lock, so an override does not run while holding this meter's
    // monitor.
    if(newMaximum != null)
      newMaximumReached(newMaximum);
  }
  
  /**
   * Methode, die aufgerufen wird, wenn eine neue maximale Ausführungsdauer erreicht wird.
   * Wird synchron in der Methode aufgerufen, wo das Maximum ermittelt wird.
   */
  protected void newMaximumReached(long newMaximumDuration)
  {
    
  }
  
  public int getCompletedIterations()
  {
    return completedIterations;
  }
  
  public int getActiveIterations()
  {
    return this.parallelityLevel;
  }
  
  public long getTime()
  {
    return this.time + (this.startTime < 0 ? 0 : System.currentTimeMillis() - this.startTime);
  }
  
  public long getMinDuration()
  {
    return minDuration;
  }
  
  public long getMaxDuration()
  {
    return maxDuration;
  }
  
  public double getAvgDuration()
  {
    // With zero completed iterations this is 0.0/0, which is NaN.
    return (double)totalDuration / completedIterations;
  }
  
  /**
   * Erzeugt einen Klon von diesem Parallel-Time-Meter, der die bis zu diesem Zeitpunkt gesammelten Schätzer enthält.
   * 
   * @return
   */
  public synchronized ParallelTimeMeter snapshot()
  {
    try
    {
      // The clone shares the ThreadLocal and copies the active count. Its time is frozen at the
      // current value because startTime is -1.
      ParallelTimeMeter t = (ParallelTimeMeter)super.clone();
      t.startTime = -1;
      t.time = this.getTime();
      return t;
    }
    catch (CloneNotSupportedException e)
    {
      throw new RuntimeException(e);
    }
  }

}
