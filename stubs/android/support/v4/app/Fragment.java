// Stand-in for android.support.v4.app.Fragment (support-v4): the platform fragment, which already
// has getContext(), getActivity() and setUserVisibleHint()/getUserVisibleHint().
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
