/*
 * Maps positions on a timeline made of a source's segments played repeatCount times in a row.
 * totalLength sums the segment durations once and caches the result. nextSegmentStart and
 * segmentIndexAt reduce a position modulo that total to find a place within one cycle. Both return
 * -1 when the total is 0 or the position lies past the last repetition. When repeatCount is 0
 * (isEmpty), that bound is skipped and positions wrap indefinitely.
 */
package app.segment;

import source.SegmentSource;

public class SegmentCursor implements SegmentLookup{
    private final  SegmentSource source;
    /**
     * -1 means not yet computed. The cache is never cleared, so changes to the source after the
     * first totalLength call are not seen.
     */
    private long cachedTotal =-1;

    public SegmentCursor(SegmentSource source) {
        this.source = source;
    }

    /**
     * Returns the absolute position of the next segment boundary after position. Example:
     * durations 10, 20, 30 and position 15 give offset 15; the sum reaches 30, and 15 + (30 - 15)
     * = 30. A position exactly on a boundary returns the following one: 10 gives 30.
     */
    @Override
    public long nextSegmentStart(long position){
        long total = totalLength();

        // The zero-total check has to come before the modulo below, which would otherwise divide
        // by zero.
        if(total == 0) return -1;
        // 超出全部重复次数后，位置无效
        if(isEmpty() == false &&  position / totalLength() >= source.repeatCount()) {
            return -1;
        }

        // 寻找下个段落位置
        long offset        = position % total;
        long accumulated   = 0;
        int  segmentCount  = source.segmentCount();
        // The loop stops once the running sum passes offset, leaving accumulated at the end of the
        // segment that contains offset.
        for (int i = 0; i < segmentCount; i++) {
            if (accumulated > offset) {
                break;
            }
            accumulated += source.segmentDuration(i);
        }
        return position + (accumulated - offset);
    }

    /**
     * Returns the index of the segment playing at playbackTime within the current repetition, or
     * -1 under the same empty-total and repeat-count rules as nextSegmentStart.
     */
    @Override
    public int segmentIndexAt(long playbackTime, long totalDuration) {
        if(totalLength() == 0) return -1;
        // 超出全部重复次数后，位置无效
        if(isEmpty() == false &&  playbackTime / totalLength() >= source.repeatCount()) {
            return -1;
        }

        return segmentIndex(playbackTime % totalLength());
    }

    /**
     * Adds up durations until the sum passes position, so a position exactly on a boundary belongs
     * to the later segment. Example: durations 10, 20 and position 10 give sums 10 and then 30, so
     * index 1. Callers pass a value already reduced modulo the total, which keeps the loop within
     * the segment count.
     */
    int segmentIndex(long position){
        long countedDuration = 0;
        int nextSegmentIndex =0;

        do{
            countedDuration += source.segmentDuration(nextSegmentIndex);
            nextSegmentIndex++;
        }while (position >=countedDuration); // 从该时间点找到所属片段

        return nextSegmentIndex-1;
    }

    public long totalLength(){
        if(cachedTotal != -1) return cachedTotal;
        cachedTotal = 0;

        int segmentCount = source.segmentCount();
        for (int i = 0; i < segmentCount; i ++) {
            cachedTotal += source.segmentDuration(i);
        }

        return cachedTotal;
    }

    /**
     * Looks only at repeatCount, not at the durations, so a source with segments but zero repeats
     * counts as empty.
     */
    public boolean isEmpty(){
        return source.repeatCount()==0;
    }
}
