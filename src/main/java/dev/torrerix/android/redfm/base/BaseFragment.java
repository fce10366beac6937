package dev.torrerix.android.redfm.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's main pages. It declares the interface through which pages ask the hosting
 * activity to act on something picked in another page (play a clip, update a subscription).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Implemented by the activity hosting the pages.
     */
    public interface OnFragmentInteractionListener {

        /**
         * @param fragmentClassName class name of the page that must act, e.g. FragmentListen's
         * @param code              what it must do, e.g. "3" play a category's clip, "4" update a
         *                          subscription
         * @param data              the clip, category or list the action is about
         */
        void onFragmentInteraction(String fragmentClassName, String code, Bundle data);
    }
}
