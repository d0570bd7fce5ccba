/*
 * Base fragment that fetches the shared AppContext for its host activity and carries a name and an
 * extra data object set by callers. The lookup runs in onCreate, onActivityCreated and onResume,
 * each time only if the field is still null. Whichever of these runs first fills the field, and a
 * value assigned to the public field beforehand is kept.
 */
package max.main.android.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import max.main.AppContext;

public class BaseFragment extends Fragment {

    public AppContext appContext;

    /**
     * Holds any object a caller attaches; this class only stores and returns it.
     */
    Object extendData;

    String name;

    public Object getExtendData() {
        return extendData;
    }

    public String getName() {
        return name;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (appContext == null) {
            appContext = AppContext.instence(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (appContext == null) {
            appContext = AppContext.instence(getActivity());
        }
    }

    @Override
    public void onResume() {
        if (appContext == null) {
            appContext = AppContext.instence(getActivity());
        }
        super.onResume();
    }

    public void setExtendData(Object extendData) {
        this.extendData = extendData;
    }

    public void setName(String name) {
        this.name = name;
    }
}
