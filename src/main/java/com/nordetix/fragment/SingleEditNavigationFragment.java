/*
 * Shows a three-button edit bar for one collage cell. Replace opens ReplaceNavigationFragment on
 * the back stack. Mirror and flip are passed on to the hosting activity when it implements
 * UserMotionListener. While resumed, the fragment registers itself with NavigationFragmentManager
 * and registers a bus listener with MessageDeliverHelper, and onPause removes both, so back-press
 * messages are handled only while the bar is active.
 */
package com.nordetix.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.Listeners.UserMotionListener;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.bus.NavigationFragmentManager;
import com.nordetix.photoframes.R;

public class SingleEditNavigationFragment extends Fragment implements View.OnClickListener{


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_single_edit_navigation, container, false);
        view.findViewById(R.id.tv_replace).setOnClickListener(this);
        view.findViewById(R.id.tv_mirror).setOnClickListener(this);
        view.findViewById(R.id.tv_flip).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_replace:
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // add rather than replace keeps this bar underneath, and addToBackStack lets a
                // back press pop the new fragment and show this bar again.
                fragmentTransaction.add(R.id.fl_navigation_container, new ReplaceNavigationFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tv_mirror:
                // The instanceof check makes mirror and flip do nothing when the host activity
                // lacks UserMotionListener, instead of throwing ClassCastException.
                if(getActivity() instanceof UserMotionListener){
                    ((UserMotionListener) getActivity()).onMirror();
                }
                break;
            case R.id.tv_flip:
                if(getActivity() instanceof UserMotionListener){
                    ((UserMotionListener) getActivity()).onFlip();
                }
                break;
        }
    }

    MessageDeliverHelper.OnMessageListener onMessageListener = new MessageDeliverHelper.OnMessageListener() {
        @Override
        public boolean ding_dong(MessageDeliverHelper.MessageTag msgTag) {
            // On a back press, DISMISS_SELECT_BORDER is broadcast so other listeners can clear the
            // selected-cell border; the method returns false for every tag.
            if(msgTag == MessageDeliverHelper.MessageTag.BACK_PRESSED){
                MessageDeliverHelper.getInstance().messageGo(MessageDeliverHelper.MessageTag.DISMISS_SELECT_BORDER);
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removals in onPause, so a paused fragment neither reacts to bus messages
        // nor stays listed as a navigation fragment.
        MessageDeliverHelper.getInstance().addListener(onMessageListener);
        NavigationFragmentManager.getInstance().addFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageDeliverHelper.getInstance().removeListener(onMessageListener);
        NavigationFragmentManager.getInstance().removeFragment(this);
    }
}
