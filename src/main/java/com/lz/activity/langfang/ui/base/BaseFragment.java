package com.lz.activity.langfang.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lz.activity.langfang.R;

/**
 * Base of the program's fragments. The layout is inflated and initViews runs in onCreateView;
 * lazyFetchData runs once per created view, as soon as the view exists and the fragment is visible
 * to the user (a ViewPager page when it becomes the current page, a fragment added by a
 * transaction right away).
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;
    /**
     * True between onViewCreated and onDestroyView.
     */
    private boolean viewCreated = false;
    /**
     * True once lazyFetchData has run for the current view.
     */
    private boolean dataFetched = false;

    /**
     * The layout resource of this fragment.
     */
    protected abstract int getLayoutId();

    /**
     * Finds and sets up the views; runs right after inflation, with getArguments and findView
     * usable.
     */
    protected abstract void initViews();

    /**
     * Starts loading the fragment's data; runs once per created view when it is visible.
     */
    protected abstract void lazyFetchData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the FragmentManager puts the view into the container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // rootView is set before initViews so that findView works inside it.
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prepareFetchData is called both here and from setUserVisibleHint because either can come
        // last. A pager sets the hint before the view exists, while a fragment added by a
        // transaction keeps the default hint of true.
        viewCreated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        // Clearing dataFetched makes a recreated view, such as a pager page rebuilt after being
        // destroyed, fetch again.
        viewCreated = false;
        dataFetched = false;
        super.onDestroyView();
    }

    /**
     * Runs lazyFetchData if the view exists, the fragment is visible and it has not run yet for
     * this view.
     */
    private void prepareFetchData() {
        if (viewCreated && !dataFetched && getUserVisibleHint()) {
            // Set before the call, so a hint change during lazyFetchData cannot start a second
            // fetch.
            dataFetched = true;
            lazyFetchData();
        }
    }

    /**
     * findViewById on this fragment's view, typed by the receiving variable.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Only valid after onCreateView has inflated rootView.
        return (T) rootView.findViewById(id);
    }

    /**
     * Shows the given fragment in the host activity's container in place of this one; back
     * returns here.
     */
    protected void replaceFragment(Fragment fragment) {
        // The host layout must contain R.id.container. addToBackStack(null) lets back undo the
        // replacement.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
