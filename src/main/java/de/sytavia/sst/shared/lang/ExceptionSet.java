package de.sytavia.sst.shared.lang;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class to store and count exceptions. The exceptions' classes and stack traces are analyzed to decide whether an exception is already known.
 */
public class ExceptionSet {
    /**
     * {@link Entry} comparator for sorting descending by {@link Entry#lastOccurredAt()}, i.e. the newest exceptions first
     */
    public static final Comparator<Entry> ENTRY_COMPARATOR_BY_TIME = (Entry o1, Entry o2) -> o2.lastOccurredAt().compareTo(o1.lastOccurredAt());

    /**
     * {@link Entry} comparator for sorting descending by {@link Entry#occurrences()}, i.e. the most frequent exceptions first
     */
    public static final Comparator<Entry>  ENTRY_COMPARATOR_BY_OCCURRENCE = (Entry o1, Entry o2) -> {
        // Counts start at 1, so the difference cannot overflow. Mapping it to -1, 0 or 1 avoids
        // truncating a long to int. Example: o1 with 3 and o2 with 5 gives 1, so o2 sorts first.
        long n = o2.occurrences() - o1.occurrences();
        return n == 0 ? 0 : n < 0 ? -1 : 1;
    };

    private final long lifeTime;
    private long t0;
    private final boolean ignoreToString;

    /**
     * newOccurrence and clone share the entry's lock, so a snapshot never pairs a new count with
     * an old last time.
     */
    private static class EntryImpl implements Entry, Cloneable {
        private final Throwable exception;
        private final Date firstOccurredAt;
        private Date lastOccurredAt;
        private long occurrences;

        private EntryImpl(Throwable exception) {
            this.exception = exception;
            firstOccurredAt = new Date();
            lastOccurredAt = firstOccurredAt;
            occurrences = 1;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Throwable exception() {
            return exception;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Date firstOccurredAt() {
            return firstOccurredAt;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Date lastOccurredAt() {
            return lastOccurredAt;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long occurrences() {
            return occurrences;
        }

        private synchronized void newOccurrence() {
            occurrences++;
            // A new Date replaces the old one instead of changing it, so earlier clones sharing
            // the old Date keep their time.
            lastOccurredAt = new Date();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected synchronized EntryImpl clone() {
            // Cloneable is implemented, so super.clone does not throw here. The copy shares the
            // exception and Date objects.
            try {
                return (EntryImpl)super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public synchronized String toString() {
            StringBuilder sb = new StringBuilder(exception.toString());
            sb.append(" occurred ");
            if (occurrences() == 1) {
                sb.append("once at ").append(firstOccurredAt);
            } else {
                sb.append(occurrences()).append(" times, first time at ").append(firstOccurredAt()).append(", last time at ").append(lastOccurredAt());
            }

            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * An entry in the exception set
     */
    public interface Entry {
        /**
         * @return first triggered exception of that kind
         */
        Throwable exception();

        /**
         * @return time of first occurrence of that exception kind
         */
        Date firstOccurredAt();

        /**
         * @return time of last occurrence of that exception kind
         */
        Date lastOccurredAt();

        /**
         * @return number of exceptions that occurred of that kind
         */
        long occurrences();
    }

    /**
     * Keys nest by exception class, then toString text or class name, then stack trace. The trace
     * is wrapped in DefaultArrayReference because a bare array key matches by identity only, which
     * would make every exception look new.
     */
    private final Map<Class<? extends Throwable>, Map<String, Map<DefaultArrayReference<StackTraceElement>, EntryImpl>>> byClass = new HashMap<>();

    /**
     * Constructor; a call to {@link #clear()} has to be triggered manually
     */
    public ExceptionSet() {
        // -1 minutes becomes a negative lifetime, so automatic clearing never happens.
        this(-1);
    }

    /**
     * Constructor
     *
     * @param lifeTime life time of exceptions stored in the set in minutes; values {@code <= 0} are ignored and exceptions are always stored
     */
    public ExceptionSet(long lifeTime) {
        this(lifeTime, false);
    }

    /**
     * Constructor
     *
     * @param lifeTime       life time of exceptions stored in the set in minutes; values {@code <= 0} are ignored and exceptions are always stored
     * @param ignoreToString if set {@code true}, the exception's {@code toString()} output will not be used as comparison key;
     *                       this could cause different exceptions to be assumed equal if they have the same class and stack trace but different meaning
     */
    public ExceptionSet(long lifeTime, boolean ignoreToString) {
        this.ignoreToString = ignoreToString;
        // This converts minutes to milliseconds, so a lifeTime of 5 gives 300000.
        this.lifeTime = lifeTime * 60000;
        this.t0 = System.currentTimeMillis();
    }

    /**
     * @param t exception to add
     * @return inverse result of {@link #add(Throwable)}
     * @deprecated use {@link #add(Throwable)}
     */
    @Deprecated
    public synchronized boolean contains(Throwable t) {
        // This delegates to add, so it also records the exception and raises its count.
        return !add(t);
    }

    /**
     * Adds an exception to the set. The return value indicates, whether the added exception is already known.
     * Two exceptions are considered equal, if the following match:
     * <ul>
     *     <li>the exception's class</li>
     *     <li>the exception's {@code toString()} output (unless construction happened with {@code ignoreToString} flag set {@code true})</li>
     *     <li>the exception's stack trace</li>
     * </ul>
     *
     * @param t exception to add
     * @return {@code true} if the exception is new and unknown, else {@code false}
     */
    public synchronized boolean add(Throwable t) {
        long tc = System.currentTimeMillis();
        // Expiry is global: once lifeTime has passed since t0, all entries are dropped together
        // and the window restarts now. Example with 5 minutes: an exception added at 4:59 is
        // forgotten by an add at 5:00.
        if (lifeTime > 0 && tc - t0 >= lifeTime) {
            t0 = tc;
            byClass.clear();
        }
        Map<String, Map<DefaultArrayReference<StackTraceElement>, EntryImpl>> byMsg = byClass.get(t.getClass());
        if (byMsg == null) {
            byMsg = new HashMap<>();
            byClass.put(t.getClass(), byMsg);
        }
        // With ignoreToString set, the key is the class name, which is the same for every instance
        // of a class. This level then holds a single key per class.
        String s = ignoreToString ? t.getClass().getName() : t.toString();
        Map<DefaultArrayReference<StackTraceElement>, EntryImpl> byStackTraces = byMsg.get(s);
        if (byStackTraces == null) {
            byStackTraces = new HashMap<>();
            byMsg.put(s, byStackTraces);
        }
        DefaultArrayReference<StackTraceElement> stackTrace = new DefaultArrayReference<>(t.getStackTrace());
        EntryImpl entry = byStackTraces.get(stackTrace);
        // Only the first Throwable of a kind is kept. Later matches only raise its count and last
        // time.
        if (entry == null) {
            entry = new EntryImpl(t);
            byStackTraces.put(stackTrace, entry);
            return true;
        }
        entry.newOccurrence();
        return false;
    }

    /**
     * @return all known {@link Entry}, unsorted and copied as safe snapshot
     */
    public synchronized List<Entry> getEntries() {
        List<Entry> entries = new ArrayList<>();
        for (Map<String, Map<DefaultArrayReference<StackTraceElement>, EntryImpl>> byMsg : byClass.values()) {
            for (Map<DefaultArrayReference<StackTraceElement>, EntryImpl> byStackTrace : byMsg.values()) {
                for (EntryImpl e : byStackTrace.values()) {
                    // Clones keep later occurrences from changing the returned counts, while the
                    // exception objects are still shared.
                    entries.add(e.clone());
                }
            }
        }
        return entries;
    }

    /**
     * Clears the storage.
     */
    public synchronized void clear() {
        // t0 is not reset, so the expiry window keeps running from its previous start.
        byClass.clear();
    }
}
