// Stand-in for GPUImage's GPUImageFilterGroup, renamed in the app: runs its filters one after the
// other, in the order they were added, on the CPU (see GPUImageFilter).
package imagefilter;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] out = pixels;
        for (GPUImageFilter filter : filters) {
            out = filter.apply(out, width, height);
        }
        return out;
    }
}
